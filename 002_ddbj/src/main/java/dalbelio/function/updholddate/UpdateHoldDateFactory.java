/*
 * Sets the hold date of each selected entry's manager row to one date entered by the user as a
 * parameter.
 */
package dalbelio.function.updholddate;

import java.sql.Date;
import java.util.List;

import dalbelio.function.EntryFunction;
import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.sql.SqlProcessor;
import dalbelio.ui.UIFacade;

/**
 * "Update HoldDate": sets the entries' hold date.
 */
public class UpdateHoldDateFactory extends FunctionFactory {

    /**
     * Serves both as the label of the parameter field and as the key passed to date, which keeps
     * the two identical.
     */
    private static final String HOLD_DATE = "Hold Date (YYYY-MM-DD)";

    public UpdateHoldDateFactory(UIFacade ui) {
        super(ui, "Update HoldDate", true, new String[] {HOLD_DATE});
    }

    public Function createFunction() {
        return new EntryFunction(ui, getFunctionName(), null) {
            protected void handle(SqlProcessor sql, String accession, Long acId, List rows) throws Exception {
                // The date is parsed inside handle for every entry. handle declares Exception, so
                // whatever date throws on bad input passes out of handle.
                Date holdDate = date(HOLD_DATE);
                int updated = sql.update("update manager set hold_date = ? where ac_id = ?", new Object[] {holdDate, acId});
                // The count tells apart entries without a manager row (0), and the message shows
                // the date in java.sql.Date's YYYY-MM-DD form.
                add(rows, accession, updated == 0 ? "no manager record" : "hold date " + holdDate);
            }
        };
    }
}
