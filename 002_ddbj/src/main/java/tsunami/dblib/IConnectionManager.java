package tsunami.dblib;

import tsunami.dblib.exception.MultiPlexLoginException;
import tsunami.dblib.message.TextUIMessageHandler;

/**
 * Hands out the IConnector of each open login for the record classes.
 */
public interface IConnectionManager {
    boolean connect(ConnectionProperties prop) throws MultiPlexLoginException;

    boolean disconnect();

    IConnector[] getConnector(String serverName, String tableName);

    IConnector[] getConnector(String connectorName);

    /** The handler gets a message for each write that is rolled back or text that is cut to fit. */
    void addMessageHandler(TextUIMessageHandler handler);
}
