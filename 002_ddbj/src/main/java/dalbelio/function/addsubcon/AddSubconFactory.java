package dalbelio.function.addsubcon;

import dalbelio.function.TextListFactory;
import dalbelio.ui.UIFacade;

/**
 * "Add Subcon" on the entries' list in table subcon.
 */
public class AddSubconFactory extends TextListFactory {

    public AddSubconFactory(UIFacade ui) {
        // Add appends each text after the entry's last subcon position.
        super(ui, ADD, "Subcon", "subcon");
    }
}
