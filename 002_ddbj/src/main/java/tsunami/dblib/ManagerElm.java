package tsunami.dblib;

/**
 * The management record of an entry (table manager, one row per ac_id): its status, hold date
 * and HUP request, with codes as in DBStatusResource (manager, status / hup_request).
 */
public class ManagerElm extends RecordElm {

    public ManagerElm(IConnector connector, Long acId) {
        // Uses the key-less constructor and then sets the key, which marks ac_id as changed until
        // a load clears it.
        super(connector, "manager", "ac_id");
        set("ac_id", acId);
        // Loads the row of acId if there is one. With none, the element stays detached and
        // exuviate() inserts a row that carries this ac_id.
        invoke();
    }

    public short getEntryStatus() {
        return getShort("status");
    }

    public boolean setEntryStatus(short entryStatus) {
        set("status", new Short(entryStatus));
        return true;
    }

    /** A date "yyyy-mm-dd", "" for today, or null for none. */
    public void setHoldDate(String holdDate) {
        set("hold_date", holdDate == null ? null
                : holdDate.length() == 0 ? new java.sql.Date(System.currentTimeMillis()) : java.sql.Date.valueOf(holdDate));
    }

    public void setHupRequest(short hupRequest) {
        set("hup_request", new Short(hupRequest));
    }
}
