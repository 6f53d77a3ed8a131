package tsunami.dblib.suppresskill_list;

import tsunami.dblib.IConnector;
import tsunami.dblib.RecordElm;

/**
 * An accession to withdraw from the public release (table suppresskill_list).
 */
public class SuppressKillListElm extends RecordElm {

    /** Withdrawn because it became a secondary entry. */
    public static final short TYPE_SECONDARY = 1;

    public SuppressKillListElm(IConnector connector) {
        super(connector, "suppresskill_list", "sk_id");
    }

    public void setAccession(String accession) {
        set("accession", accession);
    }

    /** "" means now. */
    public void setDate(String date) {
        // Stored in column sk_date.
        setDate("sk_date", date);
    }

    /**
     * Stored in sk_type; TYPE_SECONDARY is the only code declared here.
     */
    public void setType(short type) {
        set("sk_type", new Short(type));
    }
}
