package dalbelio.function.addreference;

import dalbelio.function.TextListFactory;
import dalbelio.ui.UIFacade;

/**
 * "Add Reference" on the entries' list in table reference.
 */
public class AddReferenceFactory extends TextListFactory {

    public AddReferenceFactory(UIFacade ui) {
        // Add appends each text after the entry's last reference position.
        super(ui, ADD, "Reference", "reference");
    }
}
