package tsunami.dblib;

/**
 * The secondary-entry requests not yet processed, by creation date and primary accession.
 */
public class NonProcessedSecEntryManagerSet extends SecEntryManagerSet {

    /**
     * This ends with "and " so that each constructor appends its own condition before ORDER.
     */
    private static final String NON_PROCESSED = "select * from sec_entry_manager where processed_date is null and ";

    /**
     * se_id comes last so that requests tied on date and accession still have a fixed order.
     */
    private static final String ORDER = " order by create_date, primary_accession, se_id";

    /** Those of a mode (se_mode 2: processed whether or not their primary is listed). */
    public NonProcessedSecEntryManagerSet(IConnector connector, short mode) {
        super(connector);
        query(NON_PROCESSED + "se_mode = ?" + ORDER, new Object[] {new Short(mode)});
    }

    /** Those of the primary accessions that the mode-2 set doesn't hold. */
    public NonProcessedSecEntryManagerSet(IConnector connector, String[] primaryAccessions) {
        super(connector);
        try {
            // "= any (?)" takes one SQL array, so any number of accessions binds to a single
            // placeholder. Mode-2 requests are left out here because the mode constructor fetches
            // them.
            query(NON_PROCESSED + "se_mode <> 2 and primary_accession = any (?)" + ORDER,
                    new Object[] {connector.getConnection().createArrayOf("varchar", primaryAccessions)});
        } catch (java.sql.SQLException sqx) {
            addStackTrace(sqx, (byte) 4, "[NonProcessedSecEntryManagerSet]" + lineSeparator());
            status = false;
        }
    }
}
