package dalbelio.function.insreference;

import dalbelio.function.TextListFactory;
import dalbelio.ui.UIFacade;

/**
 * "Insert Reference" on the entries' list in table reference.
 */
public class InsertReferenceFactory extends TextListFactory {

    /**
     * Everything is inherited from TextListFactory; only these three arguments differ.
     */
    public InsertReferenceFactory(UIFacade ui) {
        super(ui, INSERT, "Reference", "reference");
    }
}
