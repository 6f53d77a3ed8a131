package dalbelio.function.addcautionnote;

import dalbelio.function.TextListFactory;
import dalbelio.ui.UIFacade;

/**
 * "Add CautionNote" on the entries' list in table caution_note.
 */
public class AddCautionNoteFactory extends TextListFactory {

    public AddCautionNoteFactory(UIFacade ui) {
        // Add appends each text after the entry's last caution_note position.
        super(ui, ADD, "CautionNote", "caution_note");
    }
}
