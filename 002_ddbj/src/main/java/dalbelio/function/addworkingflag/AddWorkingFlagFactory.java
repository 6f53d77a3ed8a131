/*
 * Inserts one working_flag row per entry that has none. The row records the flag, the logged-in
 * user as worker and the limit date. Entries with a flag are skipped, and all of it runs in one
 * transaction that can be rolled back.
 */
package dalbelio.function.addworkingflag;

import java.util.List;

import dalbelio.function.EntryFunction;
import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.sql.SqlProcessor;
import dalbelio.ui.UIFacade;

/**
 * "Add WorkingFlag": gives each entry without one a working flag with a limit date.
 */
public class AddWorkingFlagFactory extends FunctionFactory {

    public AddWorkingFlagFactory(UIFacade ui) {
        super(ui, "Add WorkingFlag", true, new String[] {"Flag", "Limit Date (YYYY-MM-DD)"});
    }

    public Function createFunction() {
        return new EntryFunction(ui, getFunctionName(), null) {
            protected void handle(SqlProcessor sql, String accession, Long acId, List rows) throws Exception {
                // Only a non-null flag makes the entry count as flagged.
                if (sql.queryValue("select flag from working_flag where ac_id = ?", new Object[] {acId}) != null) {
                    add(rows, accession, "already has a working flag");
                    return;
                }
                // The date is parsed only here, for each entry that lacks a flag. An invalid date
                // therefore fails the run, rolling back earlier inserts, only once an unflagged
                // entry is reached; if every entry is flagged, it goes unnoticed.
                sql.update("insert into working_flag (ac_id, flag, worker, limit_date) values (?, ?, ?, ?)", new Object[] {acId,
                    param("Flag"), sql.getConnectedUser(), date("Limit Date (YYYY-MM-DD)")});
                add(rows, accession, "working flag added");
            }
        };
    }
}
