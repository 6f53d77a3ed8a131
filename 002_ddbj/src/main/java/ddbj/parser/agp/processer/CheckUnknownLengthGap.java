/*
 * Checks that a U gap's length is 100.
 */
package ddbj.parser.agp.processer;

import java.util.List;

/**
 * A gap of unknown length (U) has the gap_length 100.
 */
public class CheckUnknownLengthGap extends AGPLineProcesser {

    public boolean process(List cells, int lineNo) {
        // A missing or non-numeric length makes positive() return -1, which also differs from 100,
        // so it is reported here too.
        if ("U".equals(cell(cells, COMPONENT_TYPE)) && positive(cells, GAP_LENGTH) != UNKNOWN_GAP_LENGTH) {
            throwER1("UNKNOWN_GAP_LENGTH", new Object[] {new Integer(lineNo), cell(cells, GAP_LENGTH),
                new Integer(UNKNOWN_GAP_LENGTH)});
            return false;
        }
        return true;
    }
}
