/*
 * Checks that a line's object span equals its component span or its gap length; lines of unknown
 * type pass.
 */
package ddbj.parser.agp.processer;

import java.util.List;

/**
 * A line covers as much of the object as of its component (component_end - component_beg + 1),
 * or as its gap_length.
 */
public class CheckCombination_ObjectAndComponentLocation extends AGPLineProcesser {

    public boolean process(List cells, int lineNo) {
        long begin = positive(cells, OBJECT_BEG);
        long end = positive(cells, OBJECT_END);
        long length;
        if (isComponent(cells)) {
            long componentBegin = positive(cells, COMPONENT_BEG);
            long componentEnd = positive(cells, COMPONENT_END);
            // Either bound bad gives -1, so the check below is skipped.
            length = componentBegin < 0 || componentEnd < 0 ? -1 : componentEnd - componentBegin + 1;
        } else if (isGap(cells)) {
            length = positive(cells, GAP_LENGTH);
        } else {
            return true;
        }
        // Bad numbers are left to the checks that own them, so they aren't reported twice here.
        if (begin < 0 || end < 0 || length < 0) {
            return true;
        }
        // Example: object 101..200 is 200 - 101 + 1 = 100; component 1..100 is also 100 and
        // passes, while 1..99 is 99 and is reported as 100 against 99.
        if (end - begin + 1 != length) {
            throwER1("LENGTH_MISMATCH", new Object[] {new Integer(lineNo), new Long(end - begin + 1), new Long(length)});
            return false;
        }
        return true;
    }
}
