package tsunami.dblib;

/**
 * The error reports of a load, found by its first entry id and its entry count.
 */
public class LoadLogSet extends RecordSet {

    public LoadLogSet(IConnector connector, String entryId, int entryCount) {
        super(connector);
        // A null entryId drops that filter, while entryCount always filters. Rows come in ll_id
        // order.
        select("load_log", new String[] {"entry_id", "entry_count"}, new Object[] {entryId, new Integer(entryCount)}, "ll_id");
    }

    protected RecordElm newElement() {
        return new LoadLogElm(connector);
    }
}
