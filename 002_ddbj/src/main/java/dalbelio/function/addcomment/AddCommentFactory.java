package dalbelio.function.addcomment;

import dalbelio.function.TextListFactory;
import dalbelio.ui.UIFacade;

/**
 * "Add Comment" on the entries' list in table comment.
 */
public class AddCommentFactory extends TextListFactory {

    public AddCommentFactory(UIFacade ui) {
        // Add appends each text after the entry's last comment position.
        super(ui, ADD, "Comment", "comment");
    }
}
