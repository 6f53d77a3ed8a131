/*
 * JUnit rule that drives the Swing MainFrame of dalbelio.ui from the test thread. Component work
 * runs on the event thread through onScreen. An action that opens a modal dialog (Login, Setup,
 * Error) is posted with invokeLater instead, because showing the dialog blocks that event-thread
 * call until the dialog closes. The test thread then polls dialog() for the window by its title
 * and fills it. before() needs the database seeded and the frame showing before it logs in, and
 * after() undoes these steps in reverse order.
 */
package dalbelio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.sql.Connection;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.rules.ExternalResource;

import jp.co.hitachi_sk.hskbio.parameters.Param;
import jp.co.hitachi_sk.hskbio.parameters.ParamSet;
import jp.co.hitachi_sk.hskbio.parameters.ParamsDialog;
import tsunami.dblib.TestDatabase;

/**
 * Works a DalbeLio window as a user does, in a real window (under Xvfb in CI). As the rule of a
 * test class it gives each test the seeded schema and a window logged in to it.
 */
public class DalbeLioDriver extends ExternalResource {

    /**
     * Built and shown on the event thread in before(); null until then.
     */
    public MainFrame frame;

    /**
     * Connection returned by MainFrameTest.seed(); after() closes it only once the frame has
     * disconnected.
     */
    public Connection db;

    protected void before() throws Throwable {
        db = MainFrameTest.seed();
        onScreen(new Runnable() {
            public void run() {
                frame = new MainFrame();
                frame.setSize(800, 600);
                frame.setVisible(true);
            }
        });
        // Uses the test password and checks the login info line.
        login(MainFrameTest.SCHEMA);
    }

    /**
     * ExternalResource.after() declares no checked exceptions, so any failure here is rethrown
     * wrapped in an IllegalStateException.
     */
    protected void after() {
        try {
            onScreen(new Runnable() {
                public void run() {
                    frame.getProcessor().disconnect();
                    frame.dispose();
                }
            });
            db.close();
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * invokeAndWait blocks until the action has run on the event thread. An exception the action
     * throws, including a failed assertion, comes back wrapped in an InvocationTargetException.
     * Calling this from the event thread itself throws an Error.
     */
    public static void onScreen(Runnable action) throws Exception {
        SwingUtilities.invokeAndWait(action);
    }

    /** Waits until the events queued so far have been handled. */
    public static void settle() throws Exception {
        // An empty action queued behind every pending event, so returning means all of them have
        // run.
        onScreen(new Runnable() {
            public void run() {
            }
        });
    }

    /** The showing modal dialog whose title is given, waited for. */
    public static JDialog dialog(String title) throws Exception {
        // Polls up to 200 times at 25 ms, about 5 seconds, before failing.
        for (int i = 0; i < 200; i++) {
            Window[] windows = Window.getWindows();
            for (int w = 0; w < windows.length; w++) {
                // Needs an exact title and isShowing, so a dialog with that title that has already
                // been closed is skipped.
                if (windows[w] instanceof JDialog && windows[w].isShowing() && title.equals(((JDialog) windows[w]).getTitle())) {
                    return (JDialog) windows[w];
                }
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no dialog " + title);
    }

    /** Function > Login, filling the login dialog. */
    public void login(final String schema, final String password) throws Exception {
        // invokeLater, not onScreen, because the modal login dialog would block invokeAndWait
        // until it closed, and the test thread could never fill it.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                frame.loginAction.actionPerformed(null);
            }
        });
        // Waits for the dialog so the fields are filled only once it is showing.
        dialog("Login");
        onScreen(new Runnable() {
            public void run() {
                ConnectDialog login = frame.loginDialog;
                login.textHost.setText("localhost:5432");
                login.textDatabase.setText("ddbj");
                login.textSchema.setText(schema);
                login.textUser.setText(TestDatabase.USER);
                login.textPassword.setText(password);
                // Only the click is queued here; the one-argument login settles and checks its
                // result.
                login.buttonOk.doClick();
            }
        });
    }

    public void login(String schema) throws Exception {
        login(schema, TestDatabase.PASSWORD);
        settle();
        // The expected prefix repeats the database and host typed above; the actual text is the
        // failure message.
        assertTrue(frame.textLoginInfo.getText(), frame.textLoginInfo.getText().startsWith("ddbj@localhost:5432 - "));
    }

    /** Picks the function from the Function menu or its submenus. */
    public void select(final String functionName) throws Exception {
        onScreen(new Runnable() {
            public void run() {
                JMenuItem item = find(frame.menuFunction, functionName);
                assertTrue("menu item " + functionName, item != null && item.isEnabled());
                item.doClick();
            }
        });
        // Runs after invokeAndWait returns, so the click's own event handling has finished.
        assertEquals(functionName, frame.textFunction.getText());
    }

    /**
     * Depth first: a submenu is searched before the items after it. getItem returns null for a
     * separator, hence the null check.
     */
    private static JMenuItem find(JMenu menu, String text) {
        for (int i = 0; i < menu.getItemCount(); i++) {
            JMenuItem item = menu.getItem(i);
            if (item instanceof JMenu) {
                JMenuItem found = find((JMenu) item, text);
                if (found != null) {
                    return found;
                }
            } else if (item != null && text.equals(item.getText())) {
                return item;
            }
        }
        return null;
    }

    /** "Set up", filling the parameters dialog: name, value, name, value... */
    public void setUp(final String[] nameValues) throws Exception {
        // Posted with invokeLater because the Setup dialog is modal.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                frame.buttonSetup.doClick();
            }
        });
        final ParamsDialog dialog = (ParamsDialog) dialog("Setup");
        onScreen(new Runnable() {
            public void run() {
                // Pairs are read as name at even index and value at odd index, so an odd-length
                // array throws on its last name. Each field is found by component name. The first
                // JButton in the dialog's component order is the one clicked.
                for (int i = 0; i < nameValues.length; i += 2) {
                    ((JTextField) component(dialog, JTextField.class, nameValues[i])).setText(nameValues[i + 1]);
                }
                ((JButton) component(dialog, JButton.class, null)).doClick();
            }
        });
    }

    /** Sets the parameters as "Set up" does, without its dialog. */
    public void params(final String[] nameValues) throws Exception {
        // Builds the ParamSet directly instead of going through the Setup dialog, then calls
        // stateManager.update(null).
        onScreen(new Runnable() {
            public void run() {
                ParamSet params = new ParamSet();
                for (int i = 0; i < nameValues.length; i += 2) {
                    params.putParam(new Param(nameValues[i], nameValues[i + 1]));
                }
                frame.funcManager.setParamSet(params);
                frame.stateManager.update(null);
            }
        });
    }

    /**
     * Acts on the first JCheckBox found depth first in the content pane.
     */
    public void rollback(final boolean on) throws Exception {
        onScreen(new Runnable() {
            public void run() {
                ((JCheckBox) component(frame.getContentPane(), JCheckBox.class, null)).setSelected(on);
            }
        });
    }

    public boolean rollbackEnabled() throws Exception {
        // The one-element array carries the result out of the anonymous Runnable. invokeAndWait
        // makes sure it is written before it is read.
        final boolean[] enabled = new boolean[1];
        onScreen(new Runnable() {
            public void run() {
                enabled[0] = component(frame.getContentPane(), JCheckBox.class, null).isEnabled();
            }
        });
        return enabled[0];
    }

    /** "Execute", waiting until the function has ended. */
    public void execute() throws Exception {
        // The click runs within the onScreen call; waitUntilEnded then polls for the end.
        onScreen(new Runnable() {
            public void run() {
                assertTrue("Execute is enabled", frame.buttonExecute.isEnabled());
                frame.buttonExecute.doClick();
            }
        });
        waitUntilEnded();
    }

    /** "Execute" of a function that fails: the message of its error dialog, which is then closed. */
    public String executeFailing(String functionName, String[] nameValues) throws Exception {
        // invokeLater, because the click opens a modal error dialog that would block invokeAndWait
        // until it closed.
        select(functionName);
        params(nameValues);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                frame.buttonExecute.doClick();
            }
        });
        final JDialog error = dialog("Error");
        // Takes the JOptionPane as the dialog content's first component. Its message must be an
        // Object[]; deepToString renders lines a and b as "[a, b]".
        String message = Arrays.deepToString((Object[]) ((JOptionPane) error.getContentPane().getComponent(0)).getMessage());
        onScreen(new Runnable() {
            public void run() {
                // Closing the dialog releases the blocked click, so the function can end.
                error.dispose();
            }
        });
        waitUntilEnded();
        return message;
    }

    private void waitUntilEnded() throws Exception {
        // Polls for up to 400 × 25 ms, about 10 seconds, then settles so events queued as the
        // function ends are handled before the check.
        for (int i = 0; i < 400 && frame.launchManager.isRunning(); i++) {
            Thread.sleep(25);
        }
        settle();
        assertTrue(!frame.launchManager.isRunning());
    }

    /** The result table, a row a line, cells joined by "|". */
    public String table() throws Exception {
        // Each row ends with a newline, and a null cell becomes empty: a row ("a", null) gives
        // "a|\n". An empty table gives "".
        final StringBuffer text = new StringBuffer();
        onScreen(new Runnable() {
            public void run() {
                JTable table = (JTable) component(frame.comboPanel1, JTable.class, null);
                for (int r = 0; r < table.getRowCount(); r++) {
                    for (int c = 0; c < table.getColumnCount(); c++) {
                        Object value = table.getValueAt(r, c);
                        text.append(c == 0 ? "" : "|").append(value == null ? "" : value);
                    }
                    text.append('\n');
                }
            }
        });
        return text.toString();
    }

    public String text() {
        // Reads the text on the caller's thread, without onScreen.
        return ((JTextArea) component(frame.comboPanel1, JTextArea.class, null)).getText();
    }

    /** Selects, sets the parameters and executes. */
    public void run(String functionName, String[] nameValues) throws Exception {
        // Sets the parameters directly with params(), not through the Setup dialog.
        select(functionName);
        params(nameValues);
        execute();
    }

    /**
     * These overloads put the accessions under "Accessions" ahead of any other name/value pairs.
     */
    public void run(String functionName, String accessions) throws Exception {
        run(functionName, new String[] {"Accessions", accessions});
    }

    public void run(String functionName, String accessions, String name, String value) throws Exception {
        run(functionName, new String[] {"Accessions", accessions, name, value});
    }

    public void run(String functionName, String accessions, String name, String value, String name2, String value2)
            throws Exception {
        run(functionName, new String[] {"Accessions", accessions, name, value, name2, value2});
    }

    /** The first component of the type, and of the name unless it is null, in the container. */
    private static Component component(Container container, Class type, String name) {
        // Depth first, testing each component before its children. Every Swing component is a
        // Container, so the search descends into all of them. A null name matches any component.
        Component[] components = container.getComponents();
        for (int i = 0; i < components.length; i++) {
            if (type.isInstance(components[i]) && (name == null || name.equals(components[i].getName()))) {
                return components[i];
            }
            if (components[i] instanceof Container) {
                Component found = component((Container) components[i], type, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
