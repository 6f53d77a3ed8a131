package dalbelio.function.checkdblink;

import dalbelio.function.TextListFactory;
import dalbelio.ui.UIFacade;

/**
 * "Check DBLINK" on the entries' list in table dblink.
 */
public class CheckDBLINKFactory extends TextListFactory {

    /**
     * Everything is inherited from TextListFactory; only these three arguments differ.
     */
    public CheckDBLINKFactory(UIFacade ui) {
        super(ui, CHECK, "DBLINK", "dblink");
    }
}
