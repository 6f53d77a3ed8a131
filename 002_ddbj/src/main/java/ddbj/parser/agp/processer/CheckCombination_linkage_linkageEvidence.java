package ddbj.parser.agp.processer;

import java.util.List;

/**
 * A linked gap (yes) names its evidence; a gap that is not linked (no) has the evidence na.
 */
public class CheckCombination_linkage_linkageEvidence extends AGPLineProcesser {

    public boolean process(List cells, int lineNo) {
        String linkage = cell(cells, LINKAGE);
        String evidence = cell(cells, LINKAGE_EVIDENCE);
        if (!isGap(cells) || !in(LINKAGES, linkage) || evidence.length() == 0) {
            return true;
        }
        // The two sides are equal in exactly the bad cases: yes with na, and no with anything but
        // na. An empty evidence was already passed above.
        if ("yes".equals(linkage) == NO_EVIDENCE.equals(evidence)) {
            throwER1("INVALID_COMBINATION", new Object[] {new Integer(lineNo), "linkage", linkage, "linkage_evidence", evidence});
            return false;
        }
        return true;
    }
}
