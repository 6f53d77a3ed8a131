package dalbelio.function.deldblink;

import dalbelio.function.TextListFactory;
import dalbelio.ui.UIFacade;

/**
 * "Delete DBLINK" on the entries' list in table dblink.
 */
public class DeleteDBLINKFactory extends TextListFactory {

    /**
     * Everything is inherited from TextListFactory; only these three arguments differ.
     */
    public DeleteDBLINKFactory(UIFacade ui) {
        super(ui, DELETE, "DBLINK", "dblink");
    }
}
