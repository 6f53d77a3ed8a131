/*
 * Menu action that ends the whole process with status 0.
 */
package dalbelio.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import dalbelio.ui.UIFacade;

/**
 * File > Exit: ends the program.
 */
public class ExitAction extends AbstractAction {

    public ExitAction(UIFacade ui) {
        super("Exit");
    }

    public void actionPerformed(ActionEvent e) {
        // Stops the JVM, so every open window closes, not only this one.
        System.exit(0);
    }
}
