package dalbelio.function.checkkeyword;

import dalbelio.function.TextListFactory;
import dalbelio.ui.UIFacade;

/**
 * "Check Keyword" on the entries' list in table keyword.
 */
public class CheckKeywordFactory extends TextListFactory {

    /**
     * Everything is inherited from TextListFactory; only these three arguments differ.
     */
    public CheckKeywordFactory(UIFacade ui) {
        super(ui, CHECK, "Keyword", "keyword");
    }
}
