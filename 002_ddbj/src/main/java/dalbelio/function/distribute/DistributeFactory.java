/*
 * Moves private entries to public and records each change as a dataflow row. The status lookups
 * are resolved once in createFunction. handle then checks the entry's manager status, updates it,
 * takes the next df_id and inserts the dataflow row, all through the same SqlProcessor connection.
 */
package dalbelio.function.distribute;

import java.sql.SQLException;
import java.util.List;

import dalbelio.function.EntryFunction;
import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.sql.SqlProcessor;
import dalbelio.ui.UIFacade;
import tsunami.dblib.DataflowElm;
import tsunami.util.DBStatus;
import tsunami.util.DBStatusResource;

/**
 * "Distribute": each private entry becomes public, and a dataflow row (Entry distributed) with
 * the logged-in user as worker records it; an entry that is not private is reported and left.
 */
public class DistributeFactory extends FunctionFactory {

    public DistributeFactory(UIFacade ui) {
        super(ui, "Distribute", true);
    }

    public Function createFunction() {
        DBStatusResource resource = new DBStatusResource();
        final DBStatus entryStatus = resource.get("manager", "status");
        // The dataflow status code for Entry distributed is resolved once here and reused for
        // every entry.
        final short distributed = resource.get("dataflow", "status").getKeyId("Entry distributed");
        return new EntryFunction(ui, getFunctionName(), null) {
            protected void handle(SqlProcessor sql, String accession, Long acId, List rows) throws SQLException {
                Object status = sql.queryValue("select status from manager where ac_id = ?", new Object[] {acId});
                // A missing manager row gives null, and the code is compared as a short against
                // the id of "private". Any other status, public included, stops the entry before
                // anything is written.
                if (status == null || ((Number) status).shortValue() != entryStatus.getKeyId("private")) {
                    add(rows, accession, status == null ? "no manager record" : "is " + entryStatus.getValue(status) + ", not private");
                    return;
                }
                // Runs before the dataflow insert on the same connection, so a transaction opened
                // with SqlProcessor.begin would cover both statements.
                sql.update("update manager set status = ? where ac_id = ?", new Object[] {new Short(entryStatus.getKeyId("public")), acId});
                // The next dataflow id is taken from the same connection that the insert below
                // uses.
                long dfId = DataflowElm.nextDfId(sql.getConnection());
                // The worker is the user name given at login, and m_date is the database's current
                // timestamp, not the client's clock.
                sql.update("insert into dataflow (ac_id, df_id, status, worker, m_date) values (?, ?, ?, ?, current_timestamp)",
                        new Object[] {acId, new Long(dfId), new Short(distributed), sql.getConnectedUser()});
                add(rows, accession, "distributed");
            }
        };
    }
}
