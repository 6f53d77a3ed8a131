/*
 * Holds one PostgreSQL JDBC connection together with the login that opened it. connect must
 * succeed before the other calls, since query, update, begin and end use the connection field
 * directly. Queries and updates go through prepared statements with positional parameters; begin
 * and end group them into one transaction.
 */
package dalbelio.sql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import dalbelio.ui.ConnectInfo;

/**
 * The window's one JDBC connection to the database, and the SQL that the functions run over it.
 */
public class SqlProcessor {

    /**
     * Null while disconnected.
     */
    private Connection connection;

    /**
     * Kept only for the getConnected... accessors, and cleared together with the connection.
     */
    private ConnectInfo info;

    /**
     * The old connection is closed first, so a failure below leaves the processor disconnected,
     * not on the previous login. The fields are set only after the connection and the schema
     * succeed.
     */
    public void connect(ConnectInfo info) throws SQLException {
        disconnect();
        Connection conn = DriverManager.getConnection("jdbc:postgresql://" + info.getHost() + "/" + info.getDatabase(),
                info.getUser(), info.getPassword());
        conn.setSchema(info.getSchema());
        this.connection = conn;
        this.info = info;
    }

    /**
     * Close errors are swallowed so that disconnecting always ends with both fields null.
     */
    public void disconnect() {
        if (connection != null) {
            try {
                connection.close();
            } catch (SQLException ignored) {
            }
        }
        connection = null;
        info = null;
    }

    public boolean isConnected() throws SQLException {
        return connection != null && !connection.isClosed();
    }

    /**
     * Null when not connected. The functions use this user name as the worker they record.
     */
    public String getConnectedUser() {
        return info == null ? null : info.getUser();
    }

    public String getConnectedHost() {
        return info == null ? null : info.getHost();
    }

    public String getConnectedSchema() {
        return info == null ? null : info.getSchema();
    }

    public Connection getConnection() {
        return connection;
    }

    /** Starts a transaction. */
    public void begin() throws SQLException {
        // Turns auto-commit off, so the following statements stay uncommitted until end is called.
        connection.setAutoCommit(false);
    }

    /** Ends the transaction: commits it, or rolls it back. */
    public void end(boolean commit) throws SQLException {
        // The finally block turns auto-commit back on even when the commit or rollback throws.
        try {
            if (commit) {
                connection.commit();
            } else {
                connection.rollback();
            }
        } finally {
            connection.setAutoCommit(true);
        }
    }

    /** The rows of a query, each an Object[] of its columns. */
    public List query(String sql, Object[] params) throws SQLException {
        PreparedStatement statement = prepare(sql, params);
        ResultSet rs = statement.executeQuery();
        // The column count is read once from the metadata and sizes every row array.
        int columns = rs.getMetaData().getColumnCount();
        List rows = new ArrayList();
        while (rs.next()) {
            Object[] row = new Object[columns];
            for (int i = 0; i < columns; i++) {
                row[i] = rs.getObject(i + 1);
            }
            rows.add(row);
        }
        statement.close();
        return rows;
    }

    /** The first column of the first row, or null. */
    public Object queryValue(String sql, Object[] params) throws SQLException {
        List rows = query(sql, params);
        // Returns null both for an empty result and for a null value in the first column, so
        // callers cannot tell the two apart.
        return rows.isEmpty() ? null : ((Object[]) rows.get(0))[0];
    }

    /** Runs an insert, update or delete; the number of rows it touched. */
    public int update(String sql, Object[] params) throws SQLException {
        PreparedStatement statement = prepare(sql, params);
        int count = statement.executeUpdate();
        statement.close();
        return count;
    }

    private PreparedStatement prepare(String sql, Object[] params) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        // JDBC parameters are 1-based, so params[0] binds to the first "?". params may be empty
        // but not null, since its length is read.
        for (int i = 0; i < params.length; i++) {
            statement.setObject(i + 1, params[i]);
        }
        return statement;
    }
}
