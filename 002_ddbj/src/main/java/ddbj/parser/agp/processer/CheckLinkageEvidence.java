package ddbj.parser.agp.processer;

import java.util.List;

/**
 * The linkage_evidence of a gap line is na, or AGP 2.0 evidence values joined with ";".
 */
public class CheckLinkageEvidence extends AGPLineProcesser {

    public boolean process(List cells, int lineNo) {
        String evidence = cell(cells, LINKAGE_EVIDENCE);
        if (!isGap(cells) || NO_EVIDENCE.equals(evidence)) {
            return true;
        }
        // The -1 keeps empty pieces, so "map;" or an empty cell fails. "na" mixed with other
        // values fails as well.
        String[] values = evidence.split(";", -1);
        for (int i = 0; i < values.length; i++) {
            if (!in(LINKAGE_EVIDENCES, values[i])) {
                throwER1("INVALID_VALUE", new Object[] {new Integer(lineNo), "linkage_evidence", evidence});
                return false;
            }
        }
        return true;
    }
}
