package tsunami.dblib;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * One step of an entry's history (table dataflow). A new row takes its df_id from ddbj_id, the
 * current time and, unless one is set, the login user as worker.
 */
public class DataflowElm extends RecordElm {

    public DataflowElm(IConnector connector) {
        super(connector, "dataflow", "df_id");
    }

    /**
     * This always returns true.
     */
    public boolean setAcId(long acId) {
        set("ac_id", new Long(acId));
        return true;
    }

    public boolean setDfStatus(short status) {
        set("status", new Short(status));
        return true;
    }

    public void setWorker(String worker) {
        set("worker", worker);
    }

    /** Takes the next df_id from ddbj_id. */
    public static long nextDfId(Connection conn) throws SQLException {
        // The increment and the read happen in one statement, so two callers never get the same
        // df_id.
        PreparedStatement next = conn.prepareStatement(
                "update ddbj_id set last_id = last_id + 1 where id_name = 'df_id' returning last_id");
        ResultSet rs = next.executeQuery();
        rs.next();
        long dfId = rs.getLong(1);
        next.close();
        return dfId;
    }

    /**
     * df_id and m_date are always overwritten, but worker only when unset.
     */
    protected void beforeInsert(Connection conn) throws SQLException {
        set("df_id", new Long(nextDfId(conn)));
        set("m_date", new Timestamp(System.currentTimeMillis()));
        if (get("worker") == null) {
            set("worker", connector.getConnectionProperty().getProperty("USER"));
        }
    }
}
