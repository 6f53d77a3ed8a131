package dalbelio.function.updcomment;

import dalbelio.function.TextListFactory;
import dalbelio.ui.UIFacade;

/**
 * "Update Comment" on the entries' list in table comment.
 */
public class UpdateCommentFactory extends TextListFactory {

    /**
     * Everything is inherited from TextListFactory; only these three arguments differ.
     */
    public UpdateCommentFactory(UIFacade ui) {
        super(ui, UPDATE, "Comment", "comment");
    }
}
