/*
 * Shows each selected entry's hold date from the manager table. handle receives the accession and
 * ac_id and appends one row.
 */
package dalbelio.function.checkholddate;

import java.sql.SQLException;
import java.util.List;

import dalbelio.function.EntryFunction;
import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.sql.SqlProcessor;
import dalbelio.ui.UIFacade;

/**
 * "Check HoldDate": each entry's hold date.
 */
public class CheckHoldDateFactory extends FunctionFactory {

    public CheckHoldDateFactory(UIFacade ui) {
        super(ui, "Check HoldDate", false);
    }

    public Function createFunction() {
        return new EntryFunction(ui, getFunctionName(), new String[] {"Accession", "Hold Date"}) {
            protected void handle(SqlProcessor sql, String accession, Long acId, List rows) throws SQLException {
                List manager = sql.query("select hold_date from manager where ac_id = ?", new Object[] {acId});
                // A missing manager row puts the text "no manager record" in the Hold Date column.
                // Otherwise the first column of the first row is shown, which is null when
                // hold_date itself is null.
                add(rows, accession, manager.isEmpty() ? "no manager record" : ((Object[]) manager.get(0))[0]);
            }
        };
    }
}
