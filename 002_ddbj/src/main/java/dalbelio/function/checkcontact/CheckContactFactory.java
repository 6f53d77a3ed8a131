/*
 * Lists the contact name and e-mail of each selected entry without changing data. createFunction
 * returns an EntryFunction whose handle gets an accession with its ac_id, reads the contact table
 * and appends one result row.
 */
package dalbelio.function.checkcontact;

import java.sql.SQLException;
import java.util.List;

import dalbelio.function.EntryFunction;
import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.sql.SqlProcessor;
import dalbelio.ui.UIFacade;

/**
 * "Check Contact": each entry's contact person.
 */
public class CheckContactFactory extends FunctionFactory {

    public CheckContactFactory(UIFacade ui) {
        super(ui, "Check Contact", false);
    }

    public Function createFunction() {
        return new EntryFunction(ui, getFunctionName(), new String[] {"Accession", "Name", "E-mail"}) {
            protected void handle(SqlProcessor sql, String accession, Long acId, List rows) throws SQLException {
                List contact = sql.query("select name, email from contact where ac_id = ?", new Object[] {acId});
                // An entry with no contact row gets two empty strings under Name and E-mail.
                // Otherwise only the first returned row is shown, so any further contact rows for
                // the same ac_id never appear.
                add(rows, accession, contact.isEmpty() ? new Object[] {"", ""} : (Object[]) contact.get(0));
            }
        };
    }
}
