package tsunami.dblib;

/**
 * An accession prefix and the family of databases that hands it out (table ddbj_acc).
 */
public class DdbjAccElm extends RecordElm {

    public DdbjAccElm(IConnector connector, String prefix) {
        // The row is looked up by the prefix as key.
        super(connector, "ddbj_acc", "prefix", prefix);
    }

    /** The family, or null when the prefix is unknown. */
    public String getFamily() {
        return getString("family");
    }
}
