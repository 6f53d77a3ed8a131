package dalbelio.function.insdblink;

import dalbelio.function.TextListFactory;
import dalbelio.ui.UIFacade;

/**
 * "Insert DBLINK" on the entries' list in table dblink.
 */
public class InsertDBLINKFactory extends TextListFactory {

    /**
     * Everything is inherited from TextListFactory; only these three arguments differ.
     */
    public InsertDBLINKFactory(UIFacade ui) {
        super(ui, INSERT, "DBLINK", "dblink");
    }
}
