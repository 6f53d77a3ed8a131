/*
 * Sets the taxonomy node of every source feature of the selected entries. SrchUniTax looks up the
 * Organism parameter through an adapter around the current connection. Only a unique match updates
 * the rows, and the outcome is reported per entry.
 */
package dalbelio.function.updorganism;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Properties;

import dalbelio.function.EntryFunction;
import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.sql.SqlProcessor;
import dalbelio.ui.UIFacade;
import tsunami.annotation.SrchUniTax;
import tsunami.dblib.IConnector;

/**
 * "Update Organism": links the entries' source features to the taxonomy node of the Organism name,
 * which must be the name of exactly one node, found as SrchUniTax finds it.
 */
public class UpdateOrganismFactory extends FunctionFactory {

    public UpdateOrganismFactory(UIFacade ui) {
        super(ui, "Update Organism", true, new String[] {"Organism"});
    }

    public Function createFunction() {
        return new EntryFunction(ui, getFunctionName(), null) {
            protected void handle(final SqlProcessor sql, String accession, Long acId, List rows) throws SQLException {
                // Adapts the SqlProcessor to the IConnector that SrchUniTax takes: the status is
                // always true, the properties are empty, and the connection is the one already
                // open.
                IConnector connector = new IConnector() {
                    public boolean getStatus() {
                        return true;
                    }

                    public Properties getConnectionProperty() {
                        return new Properties();
                    }

                    public Connection getConnection() {
                        return sql.getConnection();
                    }
                };
                SrchUniTax search = new SrchUniTax(connector, param("Organism"));
                // Any result other than FOUND or NOT_FOUND is reported below as a name of more
                // than one node.
                int found = search.checkUtName();
                if (found != SrchUniTax.FOUND) {
                    add(rows, accession, "\"" + param("Organism") + "\" is the name of "
                            + (found == SrchUniTax.NOT_FOUND ? "no" : "more than one") + " taxonomy node");
                    return;
                }
                // Read only after FOUND, when exactly one taxonomy node carries the name.
                long utId = search.getUtaxNodesElm().getUtId();
                // Every source row of the entry gets the new ut_id. uo_id is set to 0, which makes
                // Check Organism skip the utax_undef name for those rows.
                int updated = sql.update("update source set ut_id = ?, uo_id = 0 where ac_id = ?", new Object[] {new Long(utId), acId});
                // A count of 0 means the entry has no source features. Otherwise the message shows
                // the name and the node id, e.g. "organism X (9606)" for utId 9606.
                add(rows, accession, updated == 0 ? "no source" : "organism " + param("Organism") + " (" + utId + ")");
            }
        };
    }
}
