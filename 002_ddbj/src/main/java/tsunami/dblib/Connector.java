package tsunami.dblib;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

/**
 * The connector that SybDBConnectionManager hands out for its open JDBC connection.
 */
class Connector implements IConnector {

    private final Connection connection;

    private final Properties properties;

    Connector(Connection connection, Properties properties) {
        this.connection = connection;
        this.properties = properties;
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
