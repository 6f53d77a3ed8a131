package dalbelio.function.addkeyword;

import dalbelio.function.TextListFactory;
import dalbelio.ui.UIFacade;

/**
 * "Add Keyword" on the entries' list in table keyword.
 */
public class AddKeywordFactory extends TextListFactory {

    public AddKeywordFactory(UIFacade ui) {
        // Add appends each text after the entry's last keyword position.
        super(ui, ADD, "Keyword", "keyword");
    }
}
