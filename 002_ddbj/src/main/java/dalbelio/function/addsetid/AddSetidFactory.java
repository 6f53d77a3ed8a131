/*
 * Inserts one set_id row per entry, taking the same "Set ID" parameter for every accession.
 * Entries that already have a set id are skipped. The whole run is one transaction and can be
 * rolled back.
 */
package dalbelio.function.addsetid;

import java.sql.SQLException;
import java.util.List;

import dalbelio.function.EntryFunction;
import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.sql.SqlProcessor;
import dalbelio.ui.UIFacade;

/**
 * "Add Setid": gives each entry without one a set id.
 */
public class AddSetidFactory extends FunctionFactory {

    public AddSetidFactory(UIFacade ui) {
        super(ui, "Add Setid", true, new String[] {"Set ID"});
    }

    public Function createFunction() {
        return new EntryFunction(ui, getFunctionName(), null) {
            protected void handle(SqlProcessor sql, String accession, Long acId, List rows) throws SQLException {
                // Any non-null set_id skips the entry, so a second run over the same accessions
                // adds nothing and reports each one as already done.
                if (sql.queryValue("select set_id from set_id where ac_id = ?", new Object[] {acId}) != null) {
                    add(rows, accession, "already has a set id");
                    return;
                }
                // An empty Set ID field reaches the insert as null, because param() returns null
                // for it.
                sql.update("insert into set_id (ac_id, set_id) values (?, ?)", new Object[] {acId, param("Set ID")});
                add(rows, accession, "set id added");
            }
        };
    }
}
