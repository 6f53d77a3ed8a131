/*
 * Replaces the flag and limit date of each selected entry's existing working_flag row, and records
 * the logged-in user as the worker who set it.
 */
package dalbelio.function.updworkingflag;

import java.util.List;

import dalbelio.function.EntryFunction;
import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.sql.SqlProcessor;
import dalbelio.ui.UIFacade;

/**
 * "Update WorkingFlag": changes the working flag of each entry that has one.
 */
public class UpdateWorkingFlagFactory extends FunctionFactory {

    public UpdateWorkingFlagFactory(UIFacade ui) {
        // The limit-date label is repeated literally in handle, so both strings must stay equal
        // for date to find the value.
        super(ui, "Update WorkingFlag", true, new String[] {"Flag", "Limit Date (YYYY-MM-DD)"});
    }

    public Function createFunction() {
        return new EntryFunction(ui, getFunctionName(), null) {
            protected void handle(SqlProcessor sql, String accession, Long acId, List rows) throws Exception {
                // worker is always the login user, not a parameter. An entry without a
                // working_flag row is left unchanged and counted as 0.
                int updated = sql.update("update working_flag set flag = ?, worker = ?, limit_date = ? where ac_id = ?", new Object[] {
                    param("Flag"), sql.getConnectedUser(), date("Limit Date (YYYY-MM-DD)"), acId});
                add(rows, accession, updated == 0 ? "has no working flag" : "working flag updated");
            }
        };
    }
}
