package tsunami.dblib;

/**
 * An organism name that the taxonomy did not know when it was registered (table utax_undef).
 */
public class UtaxUndefElm extends RecordElm {

    public UtaxUndefElm(IConnector connector) {
        super(connector, "utax_undef", "uo_id");
    }

    public long getUoId() {
        return getLong("uo_id");
    }

    public String getUoName() {
        return getString("uo_name");
    }

    public long getUtId() {
        return getLong("ut_id");
    }

    public void setUtId(long utId) {
        set("ut_id", new Long(utId));
    }

    public void setUUStatus(short uuStatus) {
        set("uu_status", new Short(uuStatus));
    }

    /** "" means now. */
    public void setProcessedDate(String date) {
        // Stored as a Timestamp; "" takes the time of this call, not of the write.
        setDate("processed_date", date);
    }
}
