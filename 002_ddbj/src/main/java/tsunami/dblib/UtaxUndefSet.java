package tsunami.dblib;

/**
 * The undefined organisms that match every filter given (null: any).
 */
public class UtaxUndefSet extends RecordSet {

    public UtaxUndefSet(IConnector connector, String uoName, Short uuStatus, Long utId, Long uoId) {
        super(connector);
        // Filters pair with the columns by position, and null filters are dropped. Rows come in
        // uo_id order.
        select("utax_undef", new String[] {"uo_name", "uu_status", "ut_id", "uo_id"},
                new Object[] {uoName, uuStatus, utId, uoId}, "uo_id");
    }

    protected RecordElm newElement() {
        return new UtaxUndefElm(connector);
    }
}
