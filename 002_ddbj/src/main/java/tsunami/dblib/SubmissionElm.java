/*
 * Reads the submission row of sb_id when constructed; only sb_comment can be set, and exuviate
 * then writes it.
 */
package tsunami.dblib;

/**
 * A submission (table submission).
 */
public class SubmissionElm extends RecordElm {

    public SubmissionElm(IConnector connector, Long sbId) {
        super(connector, "submission", "sb_id", sbId);
    }

    public void setSbComment(String sbComment) {
        set("sb_comment", sbComment);
    }
}
