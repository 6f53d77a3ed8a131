package dalbelio.function.delsubcon;

import dalbelio.function.TextListFactory;
import dalbelio.ui.UIFacade;

/**
 * "Delete Subcon" on the entries' list in table subcon.
 */
public class DeleteSubconFactory extends TextListFactory {

    /**
     * Everything is inherited from TextListFactory; only these three arguments differ.
     */
    public DeleteSubconFactory(UIFacade ui) {
        super(ui, DELETE, "Subcon", "subcon");
    }
}
