package tsunami.dblib;

/**
 * A source feature of an entry (table source), linked to a taxonomy node (ut_id) or, while its
 * organism is undefined, to an undefined organism (uo_id).
 */
public class SourceElm extends RecordElm {

    public SourceElm(IConnector connector) {
        // Loaded only through a set, or made detached for an insert that gets ft_id from the
        // database.
        super(connector, "source", "ft_id");
    }

    public long getFtId() {
        return getLong("ft_id");
    }

    public long getAcId() {
        return getLong("ac_id");
    }

    /**
     * A null column reads as 0 through getLong, but setting 0 stores 0, not null.
     */
    public void setAcId(long acId) {
        set("ac_id", new Long(acId));
    }

    public long getUtId() {
        return getLong("ut_id");
    }

    public void setUtId(long utId) {
        set("ut_id", new Long(utId));
    }

    public long getUoId() {
        return getLong("uo_id");
    }

    public void setUoId(long uoId) {
        set("uo_id", new Long(uoId));
    }
}
