package dalbelio.function.inssubcon;

import dalbelio.function.TextListFactory;
import dalbelio.ui.UIFacade;

/**
 * "Insert Subcon" on the entries' list in table subcon.
 */
public class InsertSubconFactory extends TextListFactory {

    /**
     * Everything is inherited from TextListFactory; only these three arguments differ.
     */
    public InsertSubconFactory(UIFacade ui) {
        super(ui, INSERT, "Subcon", "subcon");
    }
}
