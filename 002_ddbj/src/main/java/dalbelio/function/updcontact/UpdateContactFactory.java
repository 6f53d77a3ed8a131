/*
 * Sets the contact name and e-mail of each selected entry from the Name and E-mail parameters,
 * creating the contact row when there is none.
 */
package dalbelio.function.updcontact;

import java.sql.SQLException;
import java.util.List;

import dalbelio.function.EntryFunction;
import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.sql.SqlProcessor;
import dalbelio.ui.UIFacade;

/**
 * "Update Contact": sets each entry's contact person (name and e-mail).
 */
public class UpdateContactFactory extends FunctionFactory {

    public UpdateContactFactory(UIFacade ui) {
        // These labels are also the keys that param reads in handle, so a label and its key must
        // stay identical.
        super(ui, "Update Contact", true, new String[] {"Name", "E-mail"});
    }

    public Function createFunction() {
        return new EntryFunction(ui, getFunctionName(), null) {
            protected void handle(SqlProcessor sql, String accession, Long acId, List rows) throws SQLException {
                // A PostgreSQL upsert: it inserts a new row, or on an ac_id conflict overwrites
                // name and email in place. This needs a unique constraint on contact.ac_id, and it
                // never fails just because a contact exists.
                sql.update("insert into contact (ac_id, name, email) values (?, ?, ?) on conflict (ac_id) do update "
                    + "set name = excluded.name, email = excluded.email", new Object[] {acId, param("Name"), param("E-mail")});
                add(rows, accession, "contact " + param("Name") + " <" + param("E-mail") + ">");
            }
        };
    }
}
