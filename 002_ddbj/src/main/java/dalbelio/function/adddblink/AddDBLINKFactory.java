package dalbelio.function.adddblink;

import dalbelio.function.TextListFactory;
import dalbelio.ui.UIFacade;

/**
 * "Add DBLINK" on the entries' list in table dblink.
 */
public class AddDBLINKFactory extends TextListFactory {

    public AddDBLINKFactory(UIFacade ui) {
        // Add appends each text after the entry's last dblink position.
        super(ui, ADD, "DBLINK", "dblink");
    }
}
