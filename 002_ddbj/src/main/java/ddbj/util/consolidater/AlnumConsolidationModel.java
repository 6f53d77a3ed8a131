package ddbj.util.consolidater;

import ddbj.util.AccessionPoint;

/**
 * Rows join when the accession in their column follows the one of the row before (same prefix and
 * width, next number) and their key columns are equal.
 */
public class AlnumConsolidationModel {

    private final int column;

    private final int[] keyColumns;

    public AlnumConsolidationModel(int column, int[] keyColumns) {
        this.column = column;
        this.keyColumns = keyColumns;
    }

    public int getColumn() {
        return column;
    }

    /** True when row follows previous. */
    public boolean follows(Object[] previous, Object[] row) {
        // Key columns are compared with equals, and two nulls count as equal.
        for (int i = 0; i < keyColumns.length; i++) {
            Object a = previous[keyColumns[i]];
            Object b = row[keyColumns[i]];
            if (a == null ? b != null : !a.equals(b)) {
                return false;
            }
        }
        String before = String.valueOf(previous[column]);
        AccessionPoint last = AccessionPoint.set(before);
        AccessionPoint next = AccessionPoint.set(String.valueOf(row[column]));
        // Width is compared on the whole text length, so "AB000009" is followed by "AB000010", but
        // "AB9" is not followed by "AB10".
        return last != null && next != null && last.getPrefix().equals(next.getPrefix())
                && before.length() == String.valueOf(row[column]).length() && next.getNumber() == last.getNumber() + 1;
    }
}
