package tsunami.dblib;

import tsunami.dblib.exception.MultiPlexLoginException;

public interface IConnectionManager {
    boolean connect(ConnectionProperties prop) throws MultiPlexLoginException;

    boolean disconnect();

    IConnector[] getConnector(String serverName, String tableName);

    IConnector[] getConnector(String connectorName);
}
