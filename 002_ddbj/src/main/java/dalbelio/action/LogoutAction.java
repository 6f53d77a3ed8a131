/*
 * Menu action that disconnects the window's processor and then tells the window its status has
 * changed.
 */
package dalbelio.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import dalbelio.ui.UIFacade;

/**
 * Function > Logout: disconnects.
 */
public class LogoutAction extends AbstractAction {

    private final UIFacade ui;

    public LogoutAction(UIFacade ui) {
        super("Logout");
        this.ui = ui;
    }

    public void actionPerformed(ActionEvent e) {
        ui.getProcessor().disconnect();
        // Comes after disconnect, so the change is reported once the processor is already closed.
        ui.statusChanged(null);
    }
}
