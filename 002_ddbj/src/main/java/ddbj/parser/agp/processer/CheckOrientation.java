/*
 * Checks the orientation cell of component lines only; on a gap line column 8 holds the linkage
 * evidence.
 */
package ddbj.parser.agp.processer;

import java.util.List;

/**
 * The orientation of a component line is +, -, ?, 0 or na.
 */
public class CheckOrientation extends AGPLineProcesser {

    public boolean process(List cells, int lineNo) {
        if (isComponent(cells) && !in(ORIENTATIONS, cell(cells, ORIENTATION))) {
            throwER1("INVALID_VALUE", new Object[] {new Integer(lineNo), "orientation", cell(cells, ORIENTATION)});
            return false;
        }
        return true;
    }
}
