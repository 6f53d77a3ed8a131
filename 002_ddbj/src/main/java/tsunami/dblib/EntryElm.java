package tsunami.dblib;

/**
 * An entry (table entry). Its division and other child records are written with it by
 * exuviate().
 */
public class EntryElm extends RecordElm {

    private DivisionElm division;

    private ManagerElm manager;

    private DataflowSet dataflows;

    private ContigElm contig;

    /**
     * This is a new entry with no ac_id yet.
     */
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

    /** The entry's accession list: accessions and ranges separated by spaces or commas. */
    public String getAccessions() {
        return getString("accessions");
    }

    /** "" means now. */
    public void setLastUpdate(String date) {
        setDate("last_update", date);
    }

    /** The entry's division, detached while the entry has none. */
    public DivisionElm getDivision() {
        // The division is made and registered as a child on the first call only. Later calls
        // return the same object, so changes made through it are written together.
        if (division == null) {
            // ac_id must be set before the first call, since the child keeps the value it had
            // then.
            division = new DivisionElm(connector, new Long(getAcId()));
            addChild(division);
        }
        return division;
    }

    /** The entry's management record. */
    public ManagerElm getManager() {
        if (manager == null) {
            // The record is made and registered once, like the division.
            manager = new ManagerElm(connector, new Long(getAcId()));
            addChild(manager);
        }
        return manager;
    }

    /** The entry's history; rows added to it are written with the entry. */
    public DataflowSet getDataflows() {
        if (dataflows == null) {
            // The history is read and registered on the first call only.
            dataflows = new DataflowSet(connector, new Long(getAcId()));
            addChild(dataflows);
        }
        return dataflows;
    }

    /** The entry's contig record; invoke() loads it, and it stays detached while there is none. */
    public ContigElm getContig() {
        if (contig == null) {
            // The record is made and registered once, like the division.
            contig = new ContigElm(connector, new Long(getAcId()));
            addChild(contig);
        }
        return contig;
    }
}
