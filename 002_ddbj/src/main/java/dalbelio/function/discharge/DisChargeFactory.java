/*
 * Deletes the charge rows of each selected entry and reports whether the entry had been in charge.
 */
package dalbelio.function.discharge;

import java.sql.SQLException;
import java.util.List;

import dalbelio.function.EntryFunction;
import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.sql.SqlProcessor;
import dalbelio.ui.UIFacade;

/**
 * "DisCharge": removes the entries' charge.
 */
public class DisChargeFactory extends FunctionFactory {

    public DisChargeFactory(UIFacade ui) {
        super(ui, "DisCharge", true);
    }

    public Function createFunction() {
        return new EntryFunction(ui, getFunctionName(), null) {
            protected void handle(SqlProcessor sql, String accession, Long acId, List rows) throws SQLException {
                // All charge rows with this ac_id go. A count of 0 is reported as "not in charge",
                // and any higher count as "discharged".
                int removed = sql.update("delete from charge where ac_id = ?", new Object[] {acId});
                add(rows, accession, removed == 0 ? "not in charge" : "discharged");
            }
        };
    }
}
