package dalbelio.function.checksubcon;

import dalbelio.function.TextListFactory;
import dalbelio.ui.UIFacade;

/**
 * "Check Subcon" on the entries' list in table subcon.
 */
public class CheckSubconFactory extends TextListFactory {

    /**
     * Everything is inherited from TextListFactory; only these three arguments differ.
     */
    public CheckSubconFactory(UIFacade ui) {
        super(ui, CHECK, "Subcon", "subcon");
    }
}
