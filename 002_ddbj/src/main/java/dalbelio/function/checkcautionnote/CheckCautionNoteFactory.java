package dalbelio.function.checkcautionnote;

import dalbelio.function.TextListFactory;
import dalbelio.ui.UIFacade;

/**
 * "Check CautionNote" on the entries' list in table caution_note.
 */
public class CheckCautionNoteFactory extends TextListFactory {

    public CheckCautionNoteFactory(UIFacade ui) {
        // Check lists each entry's caution notes by position as Accession, Position and Text rows.
        super(ui, CHECK, "CautionNote", "caution_note");
    }
}
