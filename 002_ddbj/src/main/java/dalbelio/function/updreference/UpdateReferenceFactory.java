package dalbelio.function.updreference;

import dalbelio.function.TextListFactory;
import dalbelio.ui.UIFacade;

/**
 * "Update Reference" on the entries' list in table reference.
 */
public class UpdateReferenceFactory extends TextListFactory {

    /**
     * Everything is inherited from TextListFactory; only these three arguments differ.
     */
    public UpdateReferenceFactory(UIFacade ui) {
        super(ui, UPDATE, "Reference", "reference");
    }
}
