package dalbelio.function.updcautionnote;

import dalbelio.function.TextListFactory;
import dalbelio.ui.UIFacade;

/**
 * "Update CautionNote" on the entries' list in table caution_note.
 */
public class UpdateCautionNoteFactory extends TextListFactory {

    /**
     * Everything is inherited from TextListFactory; only these three arguments differ.
     */
    public UpdateCautionNoteFactory(UIFacade ui) {
        super(ui, UPDATE, "CautionNote", "caution_note");
    }
}
