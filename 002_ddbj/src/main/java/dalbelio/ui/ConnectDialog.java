/*
 * A modal login dialog that gathers host, database, schema, user and password. OK builds a
 * ConnectInfo from the fields, Cancel yields null, and both hide the dialog. The modal show
 * returns after that, and getResult then gives the login, or null after Cancel.
 */
package dalbelio.ui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The modal login dialog; after show(), getResult() is the login, or null when it was cancelled.
 */
public class ConnectDialog extends JDialog {

    /**
     * The defaults prefill the form: localhost, database ddbj and schema public. User and password
     * start empty.
     */
    JTextField textHost = new JTextField("localhost", 20);

    JTextField textDatabase = new JTextField("ddbj", 20);

    JTextField textSchema = new JTextField("public", 20);

    JTextField textUser = new JTextField(20);

    JPasswordField textPassword = new JPasswordField(20);

    JButton buttonOk = new JButton("OK");

    JButton buttonCancel = new JButton("Cancel");

    /**
     * Set by close and reset by show, so it holds only the outcome of the latest showing.
     */
    private ConnectInfo result;

    public ConnectDialog(Frame owner, UIFacade ui) {
        super(owner, "Login", true);
        // Zero rows with two columns lets the grid grow one row per label and field pair.
        JPanel fields = new JPanel(new GridLayout(0, 2, 4, 4));
        String[] labels = {"Host", "Database", "Schema", "User", "Password"};
        // Its order must match labels above. The password field fits here because JPasswordField
        // extends JTextField.
        JTextField[] texts = {textHost, textDatabase, textSchema, textUser, textPassword};
        for (int i = 0; i < labels.length; i++) {
            fields.add(new JLabel(labels[i]));
            fields.add(texts[i]);
        }
        // One listener serves both buttons and tells them apart by event source: Cancel gives
        // null, while OK gives a ConnectInfo of the current field texts.
        ActionListener close = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The password's char[] is turned into a String for ConnectInfo.
                close(e.getSource() == buttonCancel ? null : new ConnectInfo(textHost.getText(), textDatabase.getText(),
                        textSchema.getText(), textUser.getText(), new String(textPassword.getPassword())));
            }
        };
        buttonOk.addActionListener(close);
        buttonCancel.addActionListener(close);
        JPanel buttons = new JPanel();
        buttons.add(buttonOk);
        buttons.add(buttonCancel);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
    }

    /**
     * Clearing result first means that closing the window without a button makes getResult return
     * null, not an earlier login. The dialog is modal, so super.show blocks until close hides it.
     */
    public void show() {
        result = null;
        super.show();
    }

    public ConnectInfo getResult() {
        return result;
    }

    /**
     * Storing the result before hiding matters, because hiding the modal dialog lets show return,
     * and the caller then reads getResult.
     */
    private void close(ConnectInfo info) {
        result = info;
        setVisible(false);
    }
}
