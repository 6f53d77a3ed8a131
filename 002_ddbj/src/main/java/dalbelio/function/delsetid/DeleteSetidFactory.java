/*
 * Deletes the set_id rows of each selected entry and reports per entry whether any were removed.
 */
package dalbelio.function.delsetid;

import java.sql.SQLException;
import java.util.List;

import dalbelio.function.EntryFunction;
import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.sql.SqlProcessor;
import dalbelio.ui.UIFacade;

/**
 * "Delete Setid": removes the entries' set ids.
 */
public class DeleteSetidFactory extends FunctionFactory {

    public DeleteSetidFactory(UIFacade ui) {
        super(ui, "Delete Setid", true);
    }

    public Function createFunction() {
        // No column list is passed here, unlike the check functions, which name their result
        // columns.
        return new EntryFunction(ui, getFunctionName(), null) {
            protected void handle(SqlProcessor sql, String accession, Long acId, List rows) throws SQLException {
                // Removes every set_id row of the entry, and the affected-row count picks the
                // message: 0 gives "has no set id", while 1 or more gives "set id deleted".
                int deleted = sql.update("delete from set_id where ac_id = ?", new Object[] {acId});
                add(rows, accession, deleted == 0 ? "has no set id" : "set id deleted");
            }
        };
    }
}
