/*
 * Menu action that asks the window's frame manager for one more window; the facade is kept only to
 * reach that manager.
 */
package dalbelio.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import dalbelio.ui.UIFacade;

/**
 * Window > New Window: opens another window.
 */
public class NewWindowAction extends AbstractAction {

    private final UIFacade ui;

    public NewWindowAction(UIFacade ui) {
        super("New Window");
        this.ui = ui;
    }

    public void actionPerformed(ActionEvent e) {
        ui.getFrameManager().openFrame();
    }
}
