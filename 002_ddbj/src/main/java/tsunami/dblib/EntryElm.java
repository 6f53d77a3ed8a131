package tsunami.dblib;

/**
 * An entry (table entry). Its division and other child records are written with it by
 * exuviate().
 */
public class EntryElm extends RecordElm {

    private DivisionElm division;

    public EntryElm(IConnector connector) {
        super(connector, "entry", "ac_id");
    }

    public EntryElm(IConnector connector, Long acId) {
        super(connector, "entry", "ac_id", acId);
    }

    public long getAcId() {
        return getLong("ac_id");
    }

    public String getAccession() {
        return getString("accession");
    }

    /** "" means now. */
    public void setLastUpdate(String date) {
        setDate("last_update", date);
    }

    /** The entry's division, detached while the entry has none. */
    public DivisionElm getDivision() {
        if (division == null) {
            division = new DivisionElm(connector, new Long(getAcId()));
            addChild(division);
        }
        return division;
    }
}
