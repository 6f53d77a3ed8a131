/*
 * Lists every entry that the logged-in user has in charge, sorted by accession, with its charge
 * date. It works from the user alone rather than from accessions, so it bypasses the entry loop
 * and shows the query rows directly.
 */
package dalbelio.function.checkchargebyuser;

import jp.co.hitachi_sk.hskbio.parameters.ParamDefSet;
import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.sql.SqlProcessor;
import dalbelio.ui.UIFacade;

import java.util.List;

/**
 * "Check Charge by LoginUser": the entries that the logged-in user has in charge; no parameters.
 */
public class CheckChargeBUFactory extends FunctionFactory {

    public CheckChargeBUFactory(UIFacade ui) {
        super(ui, "Check Charge by LoginUser", false);
    }

    /**
     * Overrides the default so that even the Accessions parameter is not offered.
     */
    public ParamDefSet createParamDefs() {
        return new ParamDefSet();
    }

    public Function createFunction() {
        return new Function(ui, getFunctionName()) {
            protected void execute(SqlProcessor sql) throws Exception {
                // The inner join drops charge rows whose ac_id has no entry; the person is matched
                // exactly against the connected user.
                List rows = sql.query("select e.accession, c.charge_date from charge c join entry e using (ac_id) "
                        + "where c.person = ? order by e.accession", new Object[] {sql.getConnectedUser()});
                // Each query row is expected to be an Object[] of the two selected columns, which
                // the Object[][] cast depends on.
                ui.setTableContents((Object[][]) rows.toArray(new Object[rows.size()][]), new String[] {"Accession", "Since"});
            }
        };
    }
}
