/*
 * Records the logged-in user as the person in charge of each entry, with the current time. An
 * entry already in charge is reassigned. The work is transactional and can be rolled back.
 */
package dalbelio.function.charge;

import java.sql.SQLException;
import java.util.List;

import dalbelio.function.EntryFunction;
import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.sql.SqlProcessor;
import dalbelio.ui.UIFacade;

/**
 * "Charge": the logged-in user takes the entries in charge.
 */
public class ChargeFactory extends FunctionFactory {

    public ChargeFactory(UIFacade ui) {
        super(ui, "Charge", true);
    }

    public Function createFunction() {
        return new EntryFunction(ui, getFunctionName(), null) {
            protected void handle(SqlProcessor sql, String accession, Long acId, List rows) throws SQLException {
                String user = sql.getConnectedUser();
                // The on conflict clause needs a unique key on charge.ac_id, and it keeps one row
                // per entry; for example, a second Charge by another user overwrites the person
                // and resets charge_date.
                sql.update("insert into charge (ac_id, person, charge_date) values (?, ?, current_timestamp) on conflict (ac_id) "
                        + "do update set person = excluded.person, charge_date = excluded.charge_date", new Object[] {acId, user});
                // The user name is read once per entry from the processor.
                add(rows, accession, "charged to " + user);
            }
        };
    }
}
