/*
 * Deletes the working_flag rows of each selected entry and reports per entry whether a flag
 * existed.
 */
package dalbelio.function.delworkingflag;

import java.sql.SQLException;
import java.util.List;

import dalbelio.function.EntryFunction;
import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.sql.SqlProcessor;
import dalbelio.ui.UIFacade;

/**
 * "Delete WorkingFlag": removes the entries' working flags.
 */
public class DeleteWorkingFlagFactory extends FunctionFactory {

    public DeleteWorkingFlagFactory(UIFacade ui) {
        super(ui, "Delete WorkingFlag", true);
    }

    public Function createFunction() {
        return new EntryFunction(ui, getFunctionName(), null) {
            protected void handle(SqlProcessor sql, String accession, Long acId, List rows) throws SQLException {
                // Every working_flag row with this ac_id is removed. A count of 0 means the entry
                // had no flag, and it is reported as such instead of as an error.
                int deleted = sql.update("delete from working_flag where ac_id = ?", new Object[] {acId});
                add(rows, accession, deleted == 0 ? "has no working flag" : "working flag deleted");
            }
        };
    }
}
