package dalbelio.function.inscautionnote;

import dalbelio.function.TextListFactory;
import dalbelio.ui.UIFacade;

/**
 * "Insert CautionNote" on the entries' list in table caution_note.
 */
public class InsertCautionNoteFactory extends TextListFactory {

    /**
     * Everything is inherited from TextListFactory; only these three arguments differ.
     */
    public InsertCautionNoteFactory(UIFacade ui) {
        super(ui, INSERT, "CautionNote", "caution_note");
    }
}
