package ddbj.parser.agp.processer;

import java.util.Arrays;
import java.util.List;

import ddbj.parser.agp.IAGPParserInformation;
import ddbj.parser.base.IEntryProcesser;
import ddbj.parser.base.ProcesserBase;

/**
 * The base of the AGP processers: reading of the columns, and no work at an entry's end unless a
 * processer has some.
 */
abstract class AGPLineProcesser extends ProcesserBase implements IEntryProcesser, IAGPParserInformation {

    public void endOfEntry() {
    }

    public void goNextEntry() {
    }

    /** The cell, or "" when the line is shorter. */
    static String cell(List cells, int column) {
        // Cells are trimmed, and a missing column reads as "", which matches no listed value, so
        // such a line is neither gap nor component.
        return cells.size() > column ? ((String) cells.get(column)).trim() : "";
    }

    static boolean isGap(List cells) {
        return in(GAP_COMPONENT_TYPES, cell(cells, COMPONENT_TYPE));
    }

    static boolean isComponent(List cells) {
        return in(COMPONENT_TYPES, cell(cells, COMPONENT_TYPE));
    }

    static boolean in(String[] values, String value) {
        return Arrays.asList(values).contains(value);
    }

    /** The positive integer in the cell, or -1. */
    static long positive(List cells, int column) {
        // At most 18 digits, so parseLong can't overflow. Signs and inner spaces give -1, and so
        // does a zero value. For example "007" gives 7 and "-5" gives -1.
        String text = cell(cells, column);
        if (!text.matches("[0-9]{1,18}")) {
            return -1;
        }
        long value = Long.parseLong(text);
        return value > 0 ? value : -1;
    }
}
