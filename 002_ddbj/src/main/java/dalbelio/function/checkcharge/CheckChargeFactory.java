/*
 * Lists, for each accession, the person with the entry in charge and the charge date as a
 * three-column table. Accessions without an entry keep the shared "no entry" row.
 */
package dalbelio.function.checkcharge;

import java.sql.SQLException;
import java.util.List;

import dalbelio.function.EntryFunction;
import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.sql.SqlProcessor;
import dalbelio.ui.UIFacade;

/**
 * "Check Charge": who has each entry in charge, and since when.
 */
public class CheckChargeFactory extends FunctionFactory {

    public CheckChargeFactory(UIFacade ui) {
        super(ui, "Check Charge", false);
    }

    public Function createFunction() {
        return new EntryFunction(ui, getFunctionName(), new String[] {"Accession", "Person", "Since"}) {
            protected void handle(SqlProcessor sql, String accession, Long acId, List rows) throws SQLException {
                List charge = sql.query("select person, charge_date from charge where ac_id = ?", new Object[] {acId});
                // With no charge row, two empty strings keep the row at three columns; if several
                // rows come back, only the first is shown.
                add(rows, accession, charge.isEmpty() ? new Object[] {"", ""} : (Object[]) charge.get(0));
            }
        };
    }
}
