package tsunami.dblib;

/**
 * A taxonomy node (table utax_nodes) and the division of its organisms.
 */
public class UtaxNodesElm extends RecordElm {

    public UtaxNodesElm(IConnector connector, Long utId) {
        // Loads at once; status is false when no node has utId.
        super(connector, "utax_nodes", "ut_id", utId);
    }

    public long getUtId() {
        return getLong("ut_id");
    }

    public String getDivision() {
        return getString("division");
    }
}
