package dalbelio.function.updkeyword;

import dalbelio.function.TextListFactory;
import dalbelio.ui.UIFacade;

/**
 * "Update Keyword" on the entries' list in table keyword.
 */
public class UpdateKeywordFactory extends TextListFactory {

    /**
     * Everything is inherited from TextListFactory; only these three arguments differ.
     */
    public UpdateKeywordFactory(UIFacade ui) {
        super(ui, UPDATE, "Keyword", "keyword");
    }
}
