package tsunami.dblib;

import java.sql.Connection;
import java.util.Properties;

/**
 * One open login, which the record classes read and write through.
 */
public interface IConnector {
    boolean getStatus();

    /** The login's properties, with ServerName and DBName. */
    Properties getConnectionProperty();

    /**
     * The record classes run their SQL on this connection.
     */
    Connection getConnection();
}
