package tsunami.dblib;

/**
 * The history of an entry, oldest first; rows added to it are written with the entry.
 */
public class DataflowSet extends RecordSet {

    public DataflowSet(IConnector connector, Long acId) {
        super(connector);
        // Rows are ordered by df_id.
        select("dataflow", new String[] {"ac_id"}, new Object[] {acId}, "df_id");
    }

    protected RecordElm newElement() {
        return new DataflowElm(connector);
    }
}
