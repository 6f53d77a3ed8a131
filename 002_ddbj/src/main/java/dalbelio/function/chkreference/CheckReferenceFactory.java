package dalbelio.function.chkreference;

import dalbelio.function.TextListFactory;
import dalbelio.ui.UIFacade;

/**
 * "Check Reference" on the entries' list in table reference.
 */
public class CheckReferenceFactory extends TextListFactory {

    /**
     * Everything is inherited from TextListFactory; only these three arguments differ.
     */
    public CheckReferenceFactory(UIFacade ui) {
        super(ui, CHECK, "Reference", "reference");
    }
}
