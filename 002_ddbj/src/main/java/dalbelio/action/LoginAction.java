/*
 * Menu action that asks the window for login details and connects the shared processor with them;
 * a failed connection is reported in the window instead of thrown.
 */
package dalbelio.action;

import java.awt.event.ActionEvent;
import java.sql.SQLException;

import javax.swing.AbstractAction;

import dalbelio.ui.ConnectInfo;
import dalbelio.ui.UIFacade;

/**
 * Function > Login: asks for the login and connects.
 */
public class LoginAction extends AbstractAction {

    private final UIFacade ui;

    public LoginAction(UIFacade ui) {
        super("Login");
        this.ui = ui;
    }

    public void actionPerformed(ActionEvent e) {
        ConnectInfo info = ui.getLoginInfo();
        // A null means no login was given, so no connection is tried.
        if (info != null) {
            try {
                ui.getProcessor().connect(info);
            } catch (SQLException ex) {
                ui.reportError("Login failed.", ex);
            }
        }
        // Called on every path: connected, failed or cancelled.
        ui.statusChanged(null);
    }
}
