/*
 * Shows each selected entry's status, as a name from the manager status lookup, and its hold date.
 * The lookup is built in createFunction and used by every handle call.
 */
package dalbelio.function.checkstatus;

import java.sql.SQLException;
import java.util.List;

import dalbelio.function.EntryFunction;
import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.sql.SqlProcessor;
import dalbelio.ui.UIFacade;
import tsunami.util.DBStatus;
import tsunami.util.DBStatusResource;

/**
 * "Check Status": each entry's status name and hold date.
 */
public class CheckStatusFactory extends FunctionFactory {

    public CheckStatusFactory(UIFacade ui) {
        super(ui, "Check Status", false);
    }

    public Function createFunction() {
        // Fetched once per createFunction call and captured by the anonymous handler below.
        final DBStatus names = new DBStatusResource().get("manager", "status");
        return new EntryFunction(ui, getFunctionName(), new String[] {"Accession", "Status", "Hold Date"}) {
            protected void handle(SqlProcessor sql, String accession, Long acId, List rows) throws SQLException {
                // Only the first manager row of the entry is used.
                List manager = sql.query("select status, hold_date from manager where ac_id = ?", new Object[] {acId});
                if (manager.isEmpty()) {
                    // The message fills the Status column and the Hold Date column is left empty,
                    // keeping the row as wide as the headers.
                    add(rows, accession, new Object[] {"no manager record", ""});
                } else {
                    Object[] row = (Object[]) manager.get(0);
                    // The numeric status code is shown by its name only, unlike Check LastDf,
                    // which shows code and name together.
                    add(rows, accession, new Object[] {names.getValue(row[0]), row[1]});
                }
            }
        };
    }
}
