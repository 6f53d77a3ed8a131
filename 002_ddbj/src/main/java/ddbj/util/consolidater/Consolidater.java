package ddbj.util.consolidater;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins runs of rows that the model says follow each other into one row whose column holds
 * "first-last"; the order of the rows is kept.
 */
public class Consolidater {

    private final AlnumConsolidationModel model;

    public Consolidater(AlnumConsolidationModel model) {
        this.model = model;
    }

    public Object[][] consolidate(Object[][] rows) {
        List joined = new ArrayList();
        int column = model.getColumn();
        // Empty input gives empty output.
        for (int i = 0; i < rows.length;) {
            int end = i;
            // Each row is compared with the one just before it, so rows AB000001, AB000002 and
            // AB000003 become "AB000001-AB000003".
            while (end + 1 < rows.length && model.follows(rows[end], rows[end + 1])) {
                end++;
            }
            // The first row is cloned so the input stays unchanged. The other columns come from
            // the run's first row.
            Object[] row = (Object[]) rows[i].clone();
            if (end > i) {
                row[column] = rows[i][column] + "-" + rows[end][column];
            }
            joined.add(row);
            i = end + 1;
        }
        return (Object[][]) joined.toArray(new Object[joined.size()][]);
    }
}
