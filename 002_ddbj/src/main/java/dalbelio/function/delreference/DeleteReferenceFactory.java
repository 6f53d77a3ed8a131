package dalbelio.function.delreference;

import dalbelio.function.TextListFactory;
import dalbelio.ui.UIFacade;

/**
 * "Delete Reference" on the entries' list in table reference.
 */
public class DeleteReferenceFactory extends TextListFactory {

    /**
     * Everything is inherited from TextListFactory; only these three arguments differ.
     */
    public DeleteReferenceFactory(UIFacade ui) {
        super(ui, DELETE, "Reference", "reference");
    }
}
