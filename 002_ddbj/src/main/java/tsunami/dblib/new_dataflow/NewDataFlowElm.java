/*
 * Maps a row of newdata_flow, keyed by nf_id, through RecordElm's column setters. The caller sets
 * only sub_name. beforeInsert then turns that name into the submission's sb_id and stamps nf_date
 * with the current time.
 */
package tsunami.dblib.new_dataflow;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import tsunami.dblib.IConnector;
import tsunami.dblib.RecordElm;

/**
 * A submission's newly loaded data (table newdata_flow). When it is first written it finds its
 * submission by name and takes its sb_id.
 */
public class NewDataFlowElm extends RecordElm {

    public NewDataFlowElm(IConnector connector) {
        super(connector, "newdata_flow", "nf_id");
    }

    public void setSubName(String subName) {
        set("sub_name", subName);
    }

    public long getSbId() {
        return getLong("sb_id");
    }

    protected void beforeInsert(Connection conn) throws SQLException {
        // When several submissions share the name, only the first row the query returns gives
        // sb_id.
        PreparedStatement select = conn.prepareStatement("select sb_id from submission where sub_name = ?");
        select.setObject(1, get("sub_name"));
        ResultSet rs = select.executeQuery();
        // With no matching submission the statement is closed and the SQLException leaves
        // beforeInsert, so sb_id and nf_date stay unset.
        if (!rs.next()) {
            select.close();
            throw new SQLException("no submission named " + get("sub_name"));
        }
        set("sb_id", new Long(rs.getLong(1)));
        set("nf_date", new java.sql.Timestamp(System.currentTimeMillis()));
        select.close();
    }
}
