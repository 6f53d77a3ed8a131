package ddbj.parser.agp.processer;

import java.util.List;

/**
 * A component line's component_beg and component_end are positive integers, the begin not after
 * the end; a gap line's gap_length is a positive integer.
 */
public class CheckComponentLocation extends AGPLineProcesser {

    public boolean process(List cells, int lineNo) {
        // A gap line needs only its gap_length; its columns 6 and 7 hold gap_type and linkage, not
        // coordinates.
        if (isGap(cells)) {
            if (positive(cells, GAP_LENGTH) < 0) {
                throwER1("NOT_POSITIVE_INTEGER", new Object[] {new Integer(lineNo), "gap_length", cell(cells, GAP_LENGTH)});
                return false;
            }
            return true;
        }
        if (!isComponent(cells)) {
            return true;
        }
        long begin = positive(cells, COMPONENT_BEG);
        long end = positive(cells, COMPONENT_END);
        // Both values go into one message, e.g. "0/500", so a line gives at most one error here.
        if (begin < 0 || end < 0) {
            throwER1("NOT_POSITIVE_INTEGER", new Object[] {new Integer(lineNo), "component_beg/component_end",
                cell(cells, COMPONENT_BEG) + "/" + cell(cells, COMPONENT_END)});
            return false;
        }
        if (begin > end) {
            throwER1("BEGIN_AFTER_END", new Object[] {new Integer(lineNo), "component"});
            return false;
        }
        return true;
    }
}
