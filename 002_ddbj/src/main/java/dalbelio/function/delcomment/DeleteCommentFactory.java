package dalbelio.function.delcomment;

import dalbelio.function.TextListFactory;
import dalbelio.ui.UIFacade;

/**
 * "Delete Comment" on the entries' list in table comment.
 */
public class DeleteCommentFactory extends TextListFactory {

    /**
     * Everything is inherited from TextListFactory; only these three arguments differ.
     */
    public DeleteCommentFactory(UIFacade ui) {
        super(ui, DELETE, "Comment", "comment");
    }
}
