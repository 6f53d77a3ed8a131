/*
 * Shows each selected entry's working flag, the worker who set it and its limit date, one row per
 * entry.
 */
package dalbelio.function.checkworkingflag;

import java.sql.SQLException;
import java.util.List;

import dalbelio.function.EntryFunction;
import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.sql.SqlProcessor;
import dalbelio.ui.UIFacade;

/**
 * "Check WorkingFlag": each entry's working flag, who set it, and its limit date.
 */
public class CheckWorkingFlagFactory extends FunctionFactory {

    public CheckWorkingFlagFactory(UIFacade ui) {
        super(ui, "Check WorkingFlag", false);
    }

    public Function createFunction() {
        return new EntryFunction(ui, getFunctionName(), new String[] {"Accession", "Flag", "Set by", "Limit Date"}) {
            protected void handle(SqlProcessor sql, String accession, Long acId, List rows) throws SQLException {
                List flag = sql.query("select flag, worker, limit_date from working_flag where ac_id = ?", new Object[] {acId});
                // An entry without a working_flag row gets three empty strings, so the row still
                // fills the Flag, Set by and Limit Date columns. Otherwise only the first row is
                // shown.
                add(rows, accession, flag.isEmpty() ? new Object[] {"", "", ""} : (Object[]) flag.get(0));
            }
        };
    }
}
