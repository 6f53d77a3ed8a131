package dalbelio.function.checkcomment;

import dalbelio.function.TextListFactory;
import dalbelio.ui.UIFacade;

/**
 * "Check Comment" on the entries' list in table comment.
 */
public class CheckCommentFactory extends TextListFactory {

    public CheckCommentFactory(UIFacade ui) {
        // Check lists each entry's comments by position as Accession, Position and Text rows.
        super(ui, CHECK, "Comment", "comment");
    }
}
