package dalbelio.function.delcautionnote;

import dalbelio.function.TextListFactory;
import dalbelio.ui.UIFacade;

/**
 * "Delete CautionNote" on the entries' list in table caution_note.
 */
public class DeleteCautionNoteFactory extends TextListFactory {

    /**
     * Everything is inherited from TextListFactory; only these three arguments differ.
     */
    public DeleteCautionNoteFactory(UIFacade ui) {
        super(ui, DELETE, "CautionNote", "caution_note");
    }
}
