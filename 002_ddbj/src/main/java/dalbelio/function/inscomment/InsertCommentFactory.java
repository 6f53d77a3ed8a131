package dalbelio.function.inscomment;

import dalbelio.function.TextListFactory;
import dalbelio.ui.UIFacade;

/**
 * "Insert Comment" on the entries' list in table comment.
 */
public class InsertCommentFactory extends TextListFactory {

    /**
     * Everything is inherited from TextListFactory; only these three arguments differ.
     */
    public InsertCommentFactory(UIFacade ui) {
        super(ui, INSERT, "Comment", "comment");
    }
}
