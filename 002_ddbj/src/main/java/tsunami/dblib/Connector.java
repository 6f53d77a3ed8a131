/*
 * Holds an open JDBC connection, its login properties and the handler list it was given. It serves
 * the first two to record classes through IConnector, and send fans messages out to the handlers.
 */
package tsunami.dblib;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Properties;

import tsunami.dblib.message.DBErrorMessage;
import tsunami.dblib.message.TextUIMessageHandler;

/**
 * The connector that SybDBConnectionManager hands out for its open JDBC connection.
 */
class Connector implements IConnector {

    private final Connection connection;

    private final Properties properties;

    private final List handlers;

    /**
     * The handler list is stored as given, not copied.
     */
    Connector(Connection connection, Properties properties, List handlers) {
        this.connection = connection;
        this.properties = properties;
        this.handlers = handlers;
    }

    /** Hands the message to each handler that the manager registered. */
    void send(DBErrorMessage message) {
        // Each element is cast to TextUIMessageHandler, so the list must hold only that type.
        for (int i = 0; i < handlers.size(); i++) {
            ((TextUIMessageHandler) handlers.get(i)).sendMessage(message);
        }
    }

    public boolean getStatus() {
        try {
            return !connection.isClosed();
        } catch (SQLException sqx) {
            return false;
        }
    }

    public Properties getConnectionProperty() {
        return properties;
    }

    public Connection getConnection() {
        return connection;
    }
}
