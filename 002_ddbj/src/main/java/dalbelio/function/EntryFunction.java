package dalbelio.function;

import java.util.ArrayList;
import java.util.List;

import dalbelio.sql.SqlProcessor;
import dalbelio.ui.UIFacade;

/**
 * A function that works on each entry of its accessions. Its result is a table with the given
 * columns (the accession first), or, without columns, a text of one "accession: message" line for
 * each entry. An accession with no entry is reported so and the others go on.
 */
public abstract class EntryFunction extends Function {

    public static final String NO_ENTRY = "no entry";

    private final String[] columns;

    protected EntryFunction(UIFacade ui, String name, String[] columns) {
        super(ui, name);
        this.columns = columns;
    }

    protected void execute(SqlProcessor sql) throws Exception {
        List rows = new ArrayList();
        List accessions = accessions();
        for (int i = 0; i < accessions.size(); i++) {
            String accession = (String) accessions.get(i);
            // Each accession is looked up on its own inside the one transaction.
            Object acId = sql.queryValue("select ac_id from entry where accession = ?", new Object[] {accession});
            if (acId == null) {
                add(rows, accession, NO_ENTRY);
            } else {
                // The driver may give ac_id as any Number, so it is made a Long for handle.
                handle(sql, accession, new Long(((Number) acId).longValue()), rows);
            }
        }
        // Shown once, after every accession is handled.
        show(rows);
    }

    /** Adds the entry's rows (or its one message) to rows. */
    protected abstract void handle(SqlProcessor sql, String accession, Long acId, List rows) throws Exception;

    /** Adds a row of the accession and one value, or a text result's line. */
    protected void add(List rows, String accession, Object value) {
        add(rows, accession, new Object[] {value});
    }

    /** Adds a row: the accession, then the values (a text result takes the first value). */
    protected void add(List rows, String accession, Object[] values) {
        if (columns == null) {
            rows.add(accession + ": " + values[0]);
            return;
        }
        Object[] row = new Object[columns.length];
        row[0] = accession;
        // Copies at most columns.length - 1 values, so extras are dropped and missing ones stay
        // null. With 3 columns, {1, "x", "y"} gives {accession, 1, "x"}.
        System.arraycopy(values, 0, row, 1, Math.min(values.length, row.length - 1));
        rows.add(row);
    }

    protected void show(List rows) {
        if (columns == null) {
            StringBuffer text = new StringBuffer();
            for (int i = 0; i < rows.size(); i++) {
                // One line per row, each ended by the platform line separator, the last line too.
                text.append(rows.get(i)).append(System.getProperty("line.separator", "\n"));
            }
            ui.setTextContents(text.toString());
        } else {
            // Rows are Object[] here, as add builds them when columns is set.
            ui.setTableContents((Object[][]) rows.toArray(new Object[rows.size()][]), columns);
        }
    }
}
