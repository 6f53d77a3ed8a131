package tsunami.dblib;

import java.sql.Timestamp;

import ddbj.util.Datetime;

/**
 * A request to make the secondary accessions (one or a range) secondaries of a primary entry
 * (table sec_entry_manager); processed_date stays empty until it has been done.
 */
public class SecEntryManagerElm extends RecordElm {

    public SecEntryManagerElm(IConnector connector) {
        // No key here: elements come from a set's load(), or start detached and get a
        // database-made se_id on insert.
        super(connector, "sec_entry_manager", "se_id");
    }

    public long getSeId() {
        return getLong("se_id");
    }

    public String getPrimaryAccession() {
        return getString("primary_accession");
    }

    public String getSecondaryAccession() {
        return getString("secondary_accession");
    }

    public Datetime getCreateDate() {
        return new Datetime((Timestamp) get("create_date"));
    }

    /** "" means now. */
    public void setProcessedDate(String date) {
        setDate("processed_date", date);
    }

    public String toString() {
        // Shown as secondary=primary, e.g. "AB000002=AB000001".
        return getSecondaryAccession() + "=" + getPrimaryAccession();
    }
}
