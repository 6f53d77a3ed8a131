package dalbelio.function.inskeyword;

import dalbelio.function.TextListFactory;
import dalbelio.ui.UIFacade;

/**
 * "Insert Keyword" on the entries' list in table keyword.
 */
public class InsertKeywordFactory extends TextListFactory {

    /**
     * Everything is inherited from TextListFactory; only these three arguments differ.
     */
    public InsertKeywordFactory(UIFacade ui) {
        super(ui, INSERT, "Keyword", "keyword");
    }
}
