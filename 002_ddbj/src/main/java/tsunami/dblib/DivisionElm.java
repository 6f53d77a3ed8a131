package tsunami.dblib;

/**
 * The division of an entry (table division, one row per ac_id).
 */
public class DivisionElm extends RecordElm {

    public DivisionElm(IConnector connector, Long acId) {
        super(connector, "division", "ac_id");
        set("ac_id", acId);
        // The row is loaded at construction, unlike ContigElm.
        invoke();
    }

    public String getDivision() {
        return getString("division");
    }

    public void setDivision(String division) {
        set("division", division);
    }

    public void setDivStatus(short divStatus) {
        set("div_status", new Short(divStatus));
    }
}
