package tsunami.dblib;

/**
 * The source features that match every filter given (null: any).
 */
public class SourceSet extends RecordSet {

    public SourceSet(IConnector connector, Long acId, Long utId, Long uoId) {
        super(connector);
        // Filters pair with the columns by position. With all three null, every source row is
        // selected, ordered by ft_id.
        select("source", new String[] {"ac_id", "ut_id", "uo_id"}, new Object[] {acId, utId, uoId}, "ft_id");
    }

    protected RecordElm newElement() {
        return new SourceElm(connector);
    }
}
