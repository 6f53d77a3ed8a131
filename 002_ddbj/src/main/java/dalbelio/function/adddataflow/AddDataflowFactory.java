/*
 * Collects during the entry loop the accessions that have an entry, then passes them in one call
 * to the engine. The engine is given the schema, the user and the connection of the window's
 * processor. The per-entry text result is shown only after that call succeeds.
 */
package dalbelio.function.adddataflow;

import java.util.ArrayList;
import java.util.List;

import dalbelio.function.EntryFunction;
import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.sql.SqlProcessor;
import dalbelio.ui.UIFacade;
import pelvafen.PelvafenEngine;

/**
 * "Add Dataflow": registers a dataflow row (Status, Detail) for each entry through PelvafenEngine,
 * with the logged-in user as worker. The engine commits its own work, so it can't be rolled back.
 */
public class AddDataflowFactory extends FunctionFactory {

    public AddDataflowFactory(UIFacade ui) {
        super(ui, "Add Dataflow", false, new String[] {"Status", "Detail"});
    }

    public Function createFunction() {
        return new EntryFunction(ui, getFunctionName(), null) {
            // Accessions whose entry exists, in input order; filled by handle and read once by
            // show.
            private final List known = new ArrayList();

            // Runs no SQL itself; the line says "added" before the engine has run, but if the
            // engine fails the exception escapes before super.show, so these lines are never
            // displayed.
            protected void handle(SqlProcessor sql, String accession, Long acId, List rows) {
                known.add(accession);
                add(rows, accession, "dataflow added");
            }

            protected void show(List rows) {
                // With no known entries no engine is made, and the result shows only "no entry"
                // lines.
                if (!known.isEmpty()) {
                    PelvafenEngine engine = new PelvafenEngine();
                    engine.setSchema(ui.getProcessor().getConnectedSchema());
                    engine.setStatus(param("Status"));
                    engine.setWorker(ui.getProcessor().getConnectedUser());
                    engine.setDetail(param("Detail"));
                    try {
                        engine.execByAccession(ui.getProcessor().getConnection(), known);
                    } catch (Exception ex) {
                        // show declares no checked exception, so the failure is wrapped;
                        // Function.run then ends the transaction with a rollback and reports it.
                        throw new IllegalStateException(ex.getMessage(), ex);
                    }
                }
                super.show(rows);
            }
        };
    }
}
