package dalbelio.function.updsubcon;

import dalbelio.function.TextListFactory;
import dalbelio.ui.UIFacade;

/**
 * "Update Subcon" on the entries' list in table subcon.
 */
public class UpdateSubconFactory extends TextListFactory {

    /**
     * Everything is inherited from TextListFactory; only these three arguments differ.
     */
    public UpdateSubconFactory(UIFacade ui) {
        super(ui, UPDATE, "Subcon", "subcon");
    }
}
