package ddbj.parser.agp.processer;

import java.util.List;

/**
 * A scaffold gap is linked (yes); a contig, centromere, short_arm, heterochromatin or telomere gap
 * is not (no); a repeat or contamination gap may be either.
 */
public class CheckCombination_gapType_linkage extends AGPLineProcesser {

    public boolean process(List cells, int lineNo) {
        String gapType = cell(cells, GAP_TYPE);
        String linkage = cell(cells, LINKAGE);
        // An unknown gap_type or linkage is not judged here, nor is repeat or contamination, so
        // one bad value brings no second error from this check.
        if (!isGap(cells) || !in(GAP_TYPES, gapType) || !in(LINKAGES, linkage) || in(EITHER_LINKAGE_GAP_TYPES, gapType)) {
            return true;
        }
        String expected = in(LINKED_GAP_TYPES, gapType) ? "yes" : "no";
        if (!expected.equals(linkage)) {
            throwER1("INVALID_COMBINATION", new Object[] {new Integer(lineNo), "gap_type", gapType, "linkage", linkage});
            return false;
        }
        return true;
    }
}
