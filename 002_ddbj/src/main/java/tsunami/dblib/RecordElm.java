/*
 * Holds one table row as a map from column name to value, together with the set of columns changed
 * since the row was read or written. A row comes in through invoke, which selects it by key, or
 * through load, which RecordSet calls for each row of its query; set and setDate change values and
 * mark them. exuviate turns off auto-commit and calls write, which inserts a detached element or
 * updates only its changed columns, then writes the children in the order they were added. Any
 * text longer than its column is cut first and reported to the connector's handlers; a failed
 * write is rolled back and reported.
 */
package tsunami.dblib;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tsunami.dblib.message.DBErrorMessage;
import tsunami.util.base.AppBase;

/**
 * One row of a table. The element is detached while it has no row: exuviate() then inserts it,
 * and otherwise updates the columns changed since it was loaded, writing with it, in one
 * transaction, the child records that were changed through it.
 */
public abstract class RecordElm extends AppBase {

    /**
     * Gives the connection for every statement, and receives the resize and rollback messages when
     * it is a Connector.
     */
    protected final IConnector connector;

    /**
     * Goes into the SQL text as it stands, not as a parameter, like keyColumn.
     */
    private final String table;

    private final String keyColumn;

    /**
     * Insertion order is kept, so an insert lists its columns in the order they were first put or
     * loaded.
     */
    private final Map values = new LinkedHashMap();

    /**
     * Columns set since the last load, insert or update; update writes only these, and each of
     * those three steps clears them.
     */
    private final Set changed = new LinkedHashSet();

    /**
     * Holds RecordElm and RecordSet objects only, since write casts every child that is not a
     * RecordElm to RecordSet.
     */
    private final List children = new ArrayList();

    /**
     * True until load or insert succeeds; delete sets it from its own result.
     */
    private boolean detached = true;

    /** The length of each text column, per table. */
    private static final Map textLengths = new HashMap();

    /**
     * Starts detached with no values, so a subclass either puts the key and calls invoke, or sets
     * columns and lets exuviate insert them.
     */
    protected RecordElm(IConnector connector, String table, String keyColumn) {
        this.connector = connector;
        this.table = table;
        this.keyColumn = keyColumn;
    }

    /** An element loaded by its key; its status is false when no row has that key. */
    protected RecordElm(IConnector connector, String table, String keyColumn, Object key) {
        this(connector, table, keyColumn);
        // The key is put directly rather than through set, so it is not counted as a change.
        values.put(keyColumn, key);
        status = invoke();
    }

    /** Loads the row of this element's key; says whether there was one. */
    public boolean invoke() {
        try {
            PreparedStatement select = connector.getConnection().prepareStatement(
                    "select * from " + table + " where " + keyColumn + " = ?");
            select.setObject(1, values.get(keyColumn));
            ResultSet rs = select.executeQuery();
            // Only the first row is read; with the key column as the filter, at most one is
            // expected.
            boolean found = rs.next();
            if (found) {
                // load overwrites every column of the row and clears changed, so values set before
                // invoke are lost for the write; ManagerElm sets ac_id and then invokes, which
                // drops ac_id from changed.
                load(rs);
            }
            select.close();
            return found;
        } catch (SQLException ex) {
            addStackTrace(ex, (byte) 4, "[" + getClass().getSimpleName() + "#invoke]" + lineSeparator());
            // A database error returns false, the same as a missing row; only the stack trace
            // tells the two apart.
            return false;
        }
    }

    /** Takes the values of the current row of rs, as a set does for each element. */
    void load(ResultSet rs) throws SQLException {
        ResultSetMetaData meta = rs.getMetaData();
        for (int i = 1; i <= meta.getColumnCount(); i++) {
            // Values are keyed by the column names the driver reports, so getters must use those
            // same names.
            values.put(meta.getColumnName(i), rs.getObject(i));
        }
        changed.clear();
        detached = false;
    }

    public boolean isDetached() {
        return detached;
    }

    protected Object get(String column) {
        return values.get(column);
    }

    protected String getString(String column) {
        Object value = values.get(column);
        return value == null ? null : value.toString();
    }

    protected long getLong(String column) {
        Object value = values.get(column);
        // A null column reads as 0, so an unset ut_id and a ut_id of 0 look alike; a non-numeric
        // value throws ClassCastException.
        return value == null ? 0L : ((Number) value).longValue();
    }

    protected short getShort(String column) {
        Object value = values.get(column);
        return value == null ? 0 : ((Number) value).shortValue();
    }

    protected void set(String column, Object value) {
        values.put(column, value);
        // A column is marked even when the new value equals the old one, so it is still written.
        changed.add(column);
    }

    /** Sets a date column: "" means now. */
    protected void setDate(String column, String value) {
        // A non-empty value must follow Timestamp.valueOf's "yyyy-mm-dd hh:mm:ss[.f...]" form, or
        // IllegalArgumentException is thrown.
        if (value == null) {
            set(column, null);
        } else if (value.length() == 0) {
            set(column, new Timestamp(System.currentTimeMillis()));
        } else {
            set(column, Timestamp.valueOf(value));
        }
    }

    /** A record written together with this one. */
    protected void addChild(Object child) {
        // A child already in the list is not added again, so each write writes it once.
        if (!children.contains(child)) {
            children.add(child);
        }
    }

    boolean isChanged() {
        // RecordSet.write skips an element for which this is false, and its children are skipped
        // along with it.
        return detached || !changed.isEmpty();
    }

    /** Writes this element and its changed children in one transaction; says whether it worked. */
    public boolean exuviate() {
        Connection conn = connector.getConnection();
        try {
            // With auto-commit off, this row and all its children commit together or are rolled
            // back together.
            conn.setAutoCommit(false);
            write(conn);
            conn.commit();
            return true;
        } catch (SQLException ex) {
            rollback(conn, ex);
            return false;
        } finally {
            // Auto-commit is restored whether the write worked or not, so later single statements
            // on the shared connection commit on their own.
            autoCommit(conn);
        }
    }

    /** Deletes this element's row; says whether it worked. */
    public boolean delete() {
        Connection conn = connector.getConnection();
        try {
            PreparedStatement delete = conn.prepareStatement("delete from " + table + " where " + keyColumn + " = ?");
            delete.setObject(1, values.get(keyColumn));
            boolean deleted = delete.executeUpdate() == 1;
            delete.close();
            // Exactly one removed row leaves the element detached, so a later exuviate inserts it
            // again; zero or several leave it attached.
            detached = deleted;
            return deleted;
        } catch (SQLException ex) {
            addStackTrace(ex, (byte) 4, "[" + getClass().getSimpleName() + "#delete]" + lineSeparator());
            return false;
        }
    }

    void write(Connection conn) throws SQLException {
        // This element is written before its children, so a key returned by its insert is already
        // in values when they are written.
        if (detached) {
            insert(conn);
        } else if (!changed.isEmpty()) {
            update(conn);
        }
        for (Iterator it = children.iterator(); it.hasNext();) {
            Object child = it.next();
            if (child instanceof RecordElm) {
                ((RecordElm) child).write(conn);
            } else {
                ((RecordSet) child).write(conn);
            }
        }
    }

    private void insert(Connection conn) throws SQLException {
        // beforeInsert runs first so that a key it sets is included in the column list.
        beforeInsert(conn);
        fitTexts(conn, values.keySet());
        StringBuffer columns = new StringBuffer();
        StringBuffer places = new StringBuffer();
        List params = new ArrayList();
        for (Iterator it = values.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            // A null key is left out so the database can supply it; the returning clause then
            // hands it back. Example: {se_id=null, primary_accession, processed_date} gives
            // "insert into sec_entry_manager (primary_accession, processed_date) values (?, ?)
            // returning se_id".
            if (entry.getKey().equals(keyColumn) && entry.getValue() == null) {
                continue;
            }
            columns.append(columns.length() == 0 ? "" : ", ").append(entry.getKey());
            places.append(places.length() == 0 ? "?" : ", ?");
            params.add(entry.getValue());
        }
        PreparedStatement insert = conn.prepareStatement("insert into " + table + " (" + columns + ") values ("
                + places + ") returning " + keyColumn);
        for (int i = 0; i < params.size(); i++) {
            insert.setObject(i + 1, params.get(i));
        }
        ResultSet rs = insert.executeQuery();
        rs.next();
        values.put(keyColumn, rs.getObject(1));
        insert.close();
        changed.clear();
        detached = false;
    }

    private void update(Connection conn) throws SQLException {
        fitTexts(conn, changed);
        StringBuffer sets = new StringBuffer();
        List params = new ArrayList();
        for (Iterator it = changed.iterator(); it.hasNext();) {
            String column = (String) it.next();
            sets.append(sets.length() == 0 ? "" : ", ").append(column).append(" = ?");
            params.add(values.get(column));
        }
        // The key value is added last to match the final "?" of the where clause; changed {status,
        // hold_date} on manager gives "update manager set status = ?, hold_date = ? where ac_id =
        // ?".
        params.add(values.get(keyColumn));
        PreparedStatement update = conn.prepareStatement("update " + table + " set " + sets + " where " + keyColumn + " = ?");
        for (int i = 0; i < params.size(); i++) {
            update.setObject(i + 1, params.get(i));
        }
        update.executeUpdate();
        update.close();
        changed.clear();
    }

    /** Cuts each text longer than its column to fit, and tells the handlers (action 2). */
    private void fitTexts(Connection conn, Set columns) throws SQLException {
        // Column lengths are read once per table and kept in a static map for every later element
        // of that table.
        Map lengths = (Map) textLengths.get(table);
        if (lengths == null) {
            lengths = new HashMap();
            // "where false" returns no rows, so only the metadata is read.
            PreparedStatement select = conn.prepareStatement("select * from " + table + " where false");
            ResultSetMetaData meta = select.executeQuery().getMetaData();
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                int type = meta.getColumnType(i);
                // Only CHAR and VARCHAR columns with a precision between 1 and Integer.MAX_VALUE -
                // 1 are limited, which leaves out columns that report no usable length.
                if ((type == Types.VARCHAR || type == Types.CHAR) && meta.getPrecision(i) > 0
                        && meta.getPrecision(i) < Integer.MAX_VALUE) {
                    lengths.put(meta.getColumnName(i), new Integer(meta.getPrecision(i)));
                }
            }
            select.close();
            textLengths.put(table, lengths);
        }
        for (Iterator it = columns.iterator(); it.hasNext();) {
            String column = (String) it.next();
            Object value = values.get(column);
            Integer length = (Integer) lengths.get(column);
            // Example: a 12-character value in a 10-character column keeps its first 10
            // characters, and the message carries both the original and the cut text.
            if (value instanceof String && length != null && ((String) value).length() > length.intValue()) {
                String cut = ((String) value).substring(0, length.intValue());
                values.put(column, cut);
                send(new DBErrorMessage((byte) 2, DBErrorMessage.RESIZED, table, column, values.get(keyColumn), value, cut,
                        new String[] {column + " is longer than " + length + " characters."}));
            }
        }
    }

    private void send(DBErrorMessage message) {
        // Other IConnector implementations get no messages.
        if (connector instanceof Connector) {
            ((Connector) connector).send(message);
        }
    }

    /** For subclasses that take their key from somewhere before a row is inserted. */
    protected void beforeInsert(Connection conn) throws SQLException {
    }

    private void rollback(Connection conn, SQLException ex) {
        try {
            // A failure of the rollback itself is ignored, so the original exception is the one
            // reported.
            conn.rollback();
        } catch (SQLException ignored) {
        }
        addStackTrace(ex, (byte) 4, "[" + getClass().getSimpleName() + "#exuviate] " + table + lineSeparator());
        // For a failed insert the key may still be null in the message.
        send(new DBErrorMessage((byte) 4, DBErrorMessage.ROLLBACKED, table, null, values.get(keyColumn), null, null,
                new String[] {ex.getMessage()}));
    }

    private static void autoCommit(Connection conn) {
        try {
            conn.setAutoCommit(true);
        } catch (SQLException ignored) {
        }
    }
}
