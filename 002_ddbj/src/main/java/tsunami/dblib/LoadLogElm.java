/*
 * Holds one load_log row keyed by ll_id, where each setter stores a single column through
 * RecordElm.set.
 */
package tsunami.dblib;

/**
 * A loader's error report (table load_log).
 */
public class LoadLogElm extends RecordElm {

    public LoadLogElm(IConnector connector) {
        // ll_id is the key column, but none of the code here assigns it.
        super(connector, "load_log", "ll_id");
    }

    public void setDataFile(String dataFile) {
        set("data_file", dataFile);
    }

    /**
     * Numbers are boxed, the count as Integer here and the error code as Short below, to match
     * what set stores.
     */
    public void setEntryCount(int entryCount) {
        set("entry_count", new Integer(entryCount));
    }

    public void setEntryId(String entryId) {
        set("entry_id", entryId);
    }

    public void setCpEmail(String cpEmail) {
        set("cp_email", cpEmail);
    }

    public void setCpName(String cpName) {
        set("cp_name", cpName);
    }

    public void setErrCode(short errCode) {
        set("err_code", new Short(errCode));
    }

    public void setReportFile(String reportFile) {
        set("report_file", reportFile);
    }
}
