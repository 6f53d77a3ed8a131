/*
 * Checks each line's shape: exactly nine cells, and three positive integers with the begin not
 * after the end. A line with the wrong cell count stops at that one error.
 */
package ddbj.parser.agp.processer;

import java.util.List;

/**
 * Every line has nine columns, and object_beg, object_end and part_number are positive integers
 * with object_beg not after object_end.
 */
public class CheckAGPFileFormat extends AGPLineProcesser {

    public boolean process(List cells, int lineNo) {
        if (cells.size() != COLUMN_COUNT) {
            throwER1("COLUMN_COUNT", new Object[] {new Integer(lineNo), new Integer(cells.size())});
            return false;
        }
        boolean valid = true;
        String[] names = {"object_beg", "object_end", "part_number"};
        int[] columns = {OBJECT_BEG, OBJECT_END, PART_NUMBER};
        // Checks every column rather than stopping at the first, so one line can report several
        // bad numbers.
        for (int i = 0; i < columns.length; i++) {
            if (positive(cells, columns[i]) < 0) {
                throwER1("NOT_POSITIVE_INTEGER", new Object[] {new Integer(lineNo), names[i], cell(cells, columns[i])});
                valid = false;
            }
        }
        // Compares only when all three are valid, because positive() returns -1 for a bad cell: a
        // begin of 5 and a bad end would otherwise give 5 > -1 and a false report.
        if (valid && positive(cells, OBJECT_BEG) > positive(cells, OBJECT_END)) {
            throwER1("BEGIN_AFTER_END", new Object[] {new Integer(lineNo), "object"});
            valid = false;
        }
        return valid;
    }
}
