package dalbelio.function.delkeyword;

import dalbelio.function.TextListFactory;
import dalbelio.ui.UIFacade;

/**
 * "Delete Keyword" on the entries' list in table keyword.
 */
public class DeleteKeywordFactory extends TextListFactory {

    /**
     * Everything is inherited from TextListFactory; only these three arguments differ.
     */
    public DeleteKeywordFactory(UIFacade ui) {
        super(ui, DELETE, "Keyword", "keyword");
    }
}
