package ddbj.parser.base;

import java.util.List;

/**
 * Checks or takes each line, given as its cells.
 */
public interface ILineProcesser {

    /** Says whether the line passed. */
    boolean process(List cells, int lineNo);
}
