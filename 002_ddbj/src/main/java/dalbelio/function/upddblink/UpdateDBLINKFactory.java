package dalbelio.function.upddblink;

import dalbelio.function.TextListFactory;
import dalbelio.ui.UIFacade;

/**
 * "Update DBLINK" on the entries' list in table dblink.
 */
public class UpdateDBLINKFactory extends TextListFactory {

    /**
     * Everything is inherited from TextListFactory; only these three arguments differ.
     */
    public UpdateDBLINKFactory(UIFacade ui) {
        super(ui, UPDATE, "DBLINK", "dblink");
    }
}
