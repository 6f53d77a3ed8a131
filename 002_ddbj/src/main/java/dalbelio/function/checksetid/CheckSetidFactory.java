/*
 * Shows each selected entry's set id, one row per entry.
 */
package dalbelio.function.checksetid;

import java.sql.SQLException;
import java.util.List;

import dalbelio.function.EntryFunction;
import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.sql.SqlProcessor;
import dalbelio.ui.UIFacade;

/**
 * "Check Setid": each entry's set id.
 */
public class CheckSetidFactory extends FunctionFactory {

    public CheckSetidFactory(UIFacade ui) {
        super(ui, "Check Setid", false);
    }

    public Function createFunction() {
        return new EntryFunction(ui, getFunctionName(), new String[] {"Accession", "Set ID"}) {
            protected void handle(SqlProcessor sql, String accession, Long acId, List rows) throws SQLException {
                // queryValue returns null both when there is no set_id row and when set_id is
                // null, so both cases show an empty Set ID cell. Only the first row counts if
                // there are several.
                add(rows, accession, sql.queryValue("select set_id from set_id where ac_id = ?", new Object[] {acId}));
            }
        };
    }
}
