package ddbj.parser.agp.processer;

import ddbj.parser.base.ICellProcesser;

/**
 * The component_type column holds one of A, D, F, G, O, P, W (components) or N, U (gaps).
 */
public class CheckComponentType extends AGPLineProcesser implements ICellProcesser {

    public boolean processCell(String cell, int column, int lineNo) {
        // Only the component_type column is tested. The value is trimmed for the test but reported
        // as it stood.
        if (column == COMPONENT_TYPE && !in(COMPONENT_TYPES, cell.trim()) && !in(GAP_COMPONENT_TYPES, cell.trim())) {
            throwER1("INVALID_VALUE", new Object[] {new Integer(lineNo), "component_type", cell});
            return false;
        }
        return true;
    }

    /**
     * Every line passes here; the test runs per cell.
     */
    public boolean process(java.util.List cells, int lineNo) {
        return true;
    }
}
