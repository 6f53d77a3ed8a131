package ddbj.parser.agp.processer;

import java.util.List;

/**
 * The linkage of a gap line is yes or no.
 */
public class CheckLinkage extends AGPLineProcesser {

    public boolean process(List cells, int lineNo) {
        // Component lines pass; their column 7 holds component_end, not a linkage.
        if (isGap(cells) && !in(LINKAGES, cell(cells, LINKAGE))) {
            throwER1("INVALID_VALUE", new Object[] {new Integer(lineNo), "linkage", cell(cells, LINKAGE)});
            return false;
        }
        return true;
    }
}
