package tsunami.dblib;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import tsunami.util.base.AppBase;

/**
 * The rows of a table that a query selects, each as an element; the query runs when the set is
 * made. Its status is false when the query failed.
 */
public abstract class RecordSet extends AppBase {

    protected final IConnector connector;

    private final Vector elements = new Vector();

    /** An empty set. */
    protected RecordSet() {
        // With no connector, query() cannot run, so this set holds only elements added with
        // addElement().
        this.connector = null;
    }

    protected RecordSet(IConnector connector) {
        this.connector = connector;
    }

    /** Selects "select * from table" + where, with a parameter for each non-null filter value. */
    protected void select(String table, String[] columns, Object[] filters, String orderBy) {
        StringBuffer sql = new StringBuffer("select * from ").append(table);
        List params = new ArrayList();
        for (int i = 0; i < columns.length; i++) {
            // A null filter means any value. With every filter null, the query has no where
            // clause.
            if (filters[i] != null) {
                sql.append(params.isEmpty() ? " where " : " and ").append(columns[i]).append(" = ?");
                params.add(filters[i]);
            }
        }
        query(sql.append(orderBy == null ? "" : " order by " + orderBy).toString(), params.toArray());
    }

    /** Runs the query and makes an element of each row. */
    protected void query(String sql, Object[] params) {
        try {
            PreparedStatement select = connector.getConnection().prepareStatement(sql);
            for (int i = 0; i < params.length; i++) {
                select.setObject(i + 1, params[i]);
            }
            ResultSet rs = select.executeQuery();
            while (rs.next()) {
                RecordElm elm = newElement();
                // Each row gets a fresh element, which the load leaves attached with nothing
                // changed.
                elm.load(rs);
                elements.addElement(elm);
            }
            select.close();
        } catch (SQLException ex) {
            addStackTrace(ex, (byte) 4, "[" + getClass().getSimpleName() + "]" + lineSeparator());
            // Rows read before the failure stay in the set.
            status = false;
        }
    }

    /** A detached element of this set's table. */
    protected abstract RecordElm newElement();

    /** The number of elements. */
    public int noe() {
        return elements.size();
    }

    public RecordElm getElement(int index) {
        return (RecordElm) elements.elementAt(index);
    }

    public RecordElm removeElementAt(int index) {
        RecordElm elm = (RecordElm) elements.elementAt(index);
        elements.removeElementAt(index);
        return elm;
    }

    public void addElement(RecordElm elm) {
        elements.addElement(elm);
    }

    public void dispose() {
        elements.removeAllElements();
    }

    /** Writes the new and changed elements. */
    void write(Connection conn) throws SQLException {
        for (int i = 0; i < elements.size(); i++) {
            RecordElm elm = (RecordElm) elements.elementAt(i);
            // Unchanged elements are skipped, while detached ones always count as changed and get
            // inserted.
            if (elm.isChanged()) {
                elm.write(conn);
            }
        }
    }

    public String toString() {
        return elements.toString();
    }
}
