package ddbj.parser.agp.processer;

import java.util.List;

/**
 * The gap_type of a gap line is one of AGP 2.0's gap types.
 */
public class CheckGapType extends AGPLineProcesser {

    public boolean process(List cells, int lineNo) {
        // Component lines pass, since their column 6 is component_beg.
        if (isGap(cells) && !in(GAP_TYPES, cell(cells, GAP_TYPE))) {
            throwER1("INVALID_VALUE", new Object[] {new Integer(lineNo), "gap_type", cell(cells, GAP_TYPE)});
            return false;
        }
        return true;
    }
}
