package tsunami.dblib;

/**
 * A submission (table submission).
 */
public class SubmissionElm extends RecordElm {

    public SubmissionElm(IConnector connector, Long sbId) {
        super(connector, "submission", "sb_id", sbId);
    }

    public String getSubName() {
        return getString("sub_name");
    }

    public void setSbComment(String sbComment) {
        set("sb_comment", sbComment);
    }
}
