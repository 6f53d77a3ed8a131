/*
 * connect opens a JDBC connection, reads the db_login rows of the same user and application, and
 * either throws them as a chain or records a new row under a generated name and wraps the
 * connection in a Connector that shares the handler list. disconnect rolls back any open
 * transaction, deletes that row and closes the connection. disconnectForcibly opens a separate
 * short-lived connection with the properties of the last connect, to delete some other login's
 * row. The manager holds at most one connector, and both getConnector methods hand out only that
 * one.
 */
package tsunami.dblib;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import tsunami.dblib.exception.MultiPlexLoginException;
import tsunami.dblib.message.TextUIMessageHandler;
import tsunami.util.base.AppBase;

/**
 * Logs in to the database of a server over JDBC. The settings file servers.properties beside this
 * class names each server's JDBC URL; DBName is the schema. Each open login is recorded in the
 * db_login table, so that a second login of the same user for the same application is refused
 * with a MultiPlexLoginException until the first one logs out or is disconnected by force.
 */
public class SybDBConnectionManager extends AppBase implements IConnectionManager {

    /**
     * Read as a resource of this class, so it is resolved in the class's own package.
     */
    private static final String SETTINGS = "servers.properties";

    private final String serverName;

    /**
     * Null when the settings cannot be read; the constructor then sets status false.
     */
    private String url;

    /**
     * Kept from every connect call, successful or not, for disconnectForcibly.
     */
    private ConnectionProperties lastProperties;

    private Connector connector;

    /**
     * The key of this login's db_login row, which disconnect deletes.
     */
    private String connectionName;

    /**
     * The same list object is handed to each Connector, so every handler added here goes with the
     * next connection.
     */
    private final List handlers = new ArrayList();

    public SybDBConnectionManager(String serverName) {
        this.serverName = serverName;
        url = getURL(serverName);
        status = url != null;
    }

    /** The JDBC URL of a server, or null when the settings can't be read. */
    public static String getURL(String serverName) {
        Properties servers = new Properties();
        InputStream in = SybDBConnectionManager.class.getResourceAsStream(SETTINGS);
        try {
            servers.load(in);
            // A server missing from the file falls back to the "default" entry, and to null when
            // that is missing too.
            return servers.getProperty(serverName, servers.getProperty("default"));
        } catch (IOException iox) {
            addStackTrace(iox, (byte) 4, "[SybDBConnectionManager] cannot read " + SETTINGS + lineSeparator());
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    private Connection open(ConnectionProperties prop) throws SQLException {
        Connection conn = DriverManager.getConnection(url, prop.getProperty("USER"), prop.getProperty("PASSWORD"));
        String schema = prop.getProperty("DBName");
        if (schema != null) {
            // The schema is lower-cased, so a DBName of "DDBJ" becomes "ddbj".
            conn.setSchema(schema.toLowerCase());
        }
        return conn;
    }

    public boolean connect(ConnectionProperties prop) throws MultiPlexLoginException {
        lastProperties = prop;
        Connection conn = null;
        try {
            conn = open(prop);
            String user = prop.getProperty("USER");
            String application = prop.getProperty("APPLICATION");
            MultiPlexLoginException first = null;
            MultiPlexLoginException last = null;
            // Ordered by login_date so that the chain starts with the oldest login.
            PreparedStatement select = conn.prepareStatement(
                    "select connection_name, login_date from db_login where user_name = ? and application = ? order by login_date");
            select.setString(1, user);
            select.setString(2, application);
            ResultSet rs = select.executeQuery();
            while (rs.next()) {
                // With two rows, the exception thrown is the older login, and its nextException()
                // gives the newer one.
                MultiPlexLoginException mpx = new MultiPlexLoginException(rs.getString(1), rs.getTimestamp(2));
                if (first == null) {
                    first = mpx;
                } else {
                    last.setNextException(mpx);
                }
                last = mpx;
            }
            select.close();
            if (first != null) {
                // The connection is closed before throwing, so a refused login leaves nothing open
                // and writes no db_login row.
                conn.close();
                throw first;
            }
            // A random UUID after the application name makes each login's name distinct.
            String name = application + "-" + UUID.randomUUID();
            PreparedStatement insert = conn.prepareStatement(
                    "insert into db_login (connection_name, user_name, host, application, login_date) values (?, ?, ?, ?, ?)");
            insert.setString(1, name);
            insert.setString(2, user);
            insert.setString(3, prop.getProperty("HOSTNAME"));
            insert.setString(4, application);
            // The client's clock sets login_date, and disconnectForcibly must pass that exact
            // value to match the row.
            insert.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
            insert.executeUpdate();
            insert.close();
            Properties connectorProp = new Properties();
            // The Connector's properties are a copy with ServerName added, so the caller's
            // properties are left unchanged.
            connectorProp.putAll(prop);
            connectorProp.setProperty("ServerName", serverName);
            connector = new Connector(conn, connectorProp, handlers);
            connectionName = name;
            return true;
        } catch (SQLException sqx) {
            addStackTrace(sqx, (byte) 3, "[SybDBConnectionManager#connect] " + serverName + lineSeparator());
            // The connection is closed on failure, including when the db_login insert fails after
            // the check.
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException ignored) {
                }
            }
            return false;
        }
    }

    public boolean disconnect() {
        if (connector == null) {
            return false;
        }
        try {
            Connection conn = connector.getConnection();
            // An unfinished transaction is rolled back before the login row is deleted, so it is
            // not committed with that delete.
            if (!conn.getAutoCommit()) {
                conn.rollback();
                conn.setAutoCommit(true);
            }
            PreparedStatement delete = conn.prepareStatement("delete from db_login where connection_name = ?");
            delete.setString(1, connectionName);
            delete.executeUpdate();
            delete.close();
            conn.close();
            connector = null;
            return true;
        } catch (SQLException sqx) {
            addStackTrace(sqx, (byte) 3, "[SybDBConnectionManager#disconnect]" + lineSeparator());
            return false;
        }
    }

    /**
     * Removes the named login of that date, logging in again with the properties of the last
     * connect; says whether it did.
     */
    public boolean disconnectForcibly(String serverName, String connectionName, Date date) {
        // This works only after a connect, and only for the server this manager was made for.
        if (lastProperties == null || !this.serverName.equals(serverName)) {
            return false;
        }
        Connection conn = null;
        try {
            conn = open(lastProperties);
            PreparedStatement delete = conn.prepareStatement(
                    "delete from db_login where connection_name = ? and login_date = ?");
            delete.setString(1, connectionName);
            // The date must equal login_date exactly, as MultiPlexLoginException.getDate gives it.
            delete.setTimestamp(2, new Timestamp(date.getTime()));
            return delete.executeUpdate() > 0;
        } catch (SQLException sqx) {
            addStackTrace(sqx, (byte) 3, "[SybDBConnectionManager#disconnectForcibly]" + lineSeparator());
            return false;
        } finally {
            // The extra connection is closed in every case, whether or not a row was deleted.
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException ignored) {
                }
            }
        }
    }

    public IConnector[] getConnector(String serverName, String tableName) {
        // tableName has no effect; only the server name is checked.
        if (connector == null || !this.serverName.equals(serverName)) {
            return new IConnector[0];
        }
        return new IConnector[] {connector};
    }

    public void addMessageHandler(TextUIMessageHandler handler) {
        handlers.add(handler);
    }

    public IConnector[] getConnector(String connectorName) {
        return connector == null ? new IConnector[0] : new IConnector[] {connector};
    }
}
