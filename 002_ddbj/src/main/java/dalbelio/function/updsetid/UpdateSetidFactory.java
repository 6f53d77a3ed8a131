/*
 * Replaces the set id of each selected entry with the Set ID parameter.
 */
package dalbelio.function.updsetid;

import java.sql.SQLException;
import java.util.List;

import dalbelio.function.EntryFunction;
import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.sql.SqlProcessor;
import dalbelio.ui.UIFacade;

/**
 * "Update Setid": changes the set id of each entry that has one.
 */
public class UpdateSetidFactory extends FunctionFactory {

    public UpdateSetidFactory(UIFacade ui) {
        super(ui, "Update Setid", true, new String[] {"Set ID"});
    }

    public Function createFunction() {
        return new EntryFunction(ui, getFunctionName(), null) {
            protected void handle(SqlProcessor sql, String accession, Long acId, List rows) throws SQLException {
                // An update only touches existing set_id rows and never inserts one. An entry
                // without a set id therefore stays without one and is reported as "has no set id".
                int updated = sql.update("update set_id set set_id = ? where ac_id = ?", new Object[] {param("Set ID"), acId});
                add(rows, accession, updated == 0 ? "has no set id" : "set id updated");
            }
        };
    }
}
