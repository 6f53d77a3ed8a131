package dalbelio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import jp.co.hitachi_sk.hskbio.parameters.Param;
import jp.co.hitachi_sk.hskbio.parameters.ParamSet;
import jp.co.hitachi_sk.hskbio.parameters.ParamsDialog;
import tsunami.dblib.TestDatabase;

/**
 * Works a DalbeLio window as a user does, in a real window (under Xvfb in CI).
 */
public class DalbeLioDriver {

    public final MainFrame frame;

    public DalbeLioDriver(MainFrame frame) {
        this.frame = frame;
    }

    public static DalbeLioDriver open() throws Exception {
        final MainFrame[] frame = new MainFrame[1];
        SwingUtilities.invokeAndWait(() -> {
            frame[0] = new MainFrame();
            frame[0].setSize(800, 600);
            frame[0].setVisible(true);
        });
        return new DalbeLioDriver(frame[0]);
    }

    public void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            frame.getProcessor().disconnect();
            frame.dispose();
        });
    }

    public static void onScreen(Runnable action) throws Exception {
        SwingUtilities.invokeAndWait(action);
    }

    /** The showing modal dialog whose title is given, waited for. */
    public static JDialog dialog(String title) throws Exception {
        for (int i = 0; i < 200; i++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle())) {
                    return (JDialog) window;
                }
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no dialog " + title);
    }

    /** Function > Login, filling the login dialog. */
    public void login(String schema, String password) throws Exception {
        SwingUtilities.invokeLater(() -> frame.loginAction.actionPerformed(null));
        dialog("Login");
        onScreen(() -> {
            ConnectDialog login = frame.loginDialog;
            login.textHost.setText("localhost:5432");
            login.textDatabase.setText("ddbj");
            login.textSchema.setText(schema);
            login.textUser.setText(TestDatabase.USER);
            login.textPassword.setText(password);
            login.buttonOk.doClick();
        });
    }

    public void login(String schema) throws Exception {
        login(schema, TestDatabase.PASSWORD);
        onScreen(() -> { });
        assertTrue(frame.textLoginInfo.getText(), frame.textLoginInfo.getText().startsWith("ddbj@localhost:5432 - "));
    }

    /** Picks the function from the Function menu or its submenus. */
    public void select(String functionName) throws Exception {
        onScreen(() -> {
            JMenuItem item = find(frame.menuFunction, functionName);
            assertTrue("menu item " + functionName, item != null && item.isEnabled());
            item.doClick();
        });
        assertEquals(functionName, frame.textFunction.getText());
    }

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
    public void setUp(String... nameValues) throws Exception {
        SwingUtilities.invokeLater(() -> frame.buttonSetup.doClick());
        final ParamsDialog dialog = (ParamsDialog) dialog("Setup");
        onScreen(() -> {
            for (int i = 0; i < nameValues.length; i += 2) {
                field(dialog, nameValues[i]).setText(nameValues[i + 1]);
            }
            ((javax.swing.JButton) buttons(dialog).get(0)).doClick();
        });
    }

    /** Sets the parameters as "Set up" does, without its dialog. */
    public void params(String... nameValues) throws Exception {
        onScreen(() -> {
            ParamSet params = new ParamSet();
            for (int i = 0; i < nameValues.length; i += 2) {
                params.putParam(new Param(nameValues[i], nameValues[i + 1]));
            }
            frame.funcManager.setParamSet(params);
            frame.stateManager.update(null);
        });
    }

    public void rollback(boolean on) throws Exception {
        onScreen(() -> ((javax.swing.JCheckBox) findCheckBox(frame.getContentPane())).setSelected(on));
    }

    public boolean rollbackEnabled() throws Exception {
        final boolean[] enabled = new boolean[1];
        onScreen(() -> enabled[0] = findCheckBox(frame.getContentPane()).isEnabled());
        return enabled[0];
    }

    /** "Execute", waiting until the function has ended. */
    public void execute() throws Exception {
        onScreen(() -> {
            assertTrue("Execute is enabled", frame.buttonExecute.isEnabled());
            frame.buttonExecute.doClick();
        });
        waitUntilEnded();
    }

    private void waitUntilEnded() throws Exception {
        for (int i = 0; i < 400 && frame.launchManager.isRunning(); i++) {
            Thread.sleep(25);
        }
        onScreen(() -> { });
        assertTrue(!frame.launchManager.isRunning());
    }

    /** "Execute" of a function that fails: the message of its error dialog, which is then closed. */
    public String executeFailing(String functionName, String... nameValues) throws Exception {
        select(functionName);
        params(nameValues);
        SwingUtilities.invokeLater(() -> frame.buttonExecute.doClick());
        JDialog error = dialog("Error");
        String message = java.util.Arrays.deepToString((Object[]) ((javax.swing.JOptionPane) error.getContentPane()
                .getComponent(0)).getMessage());
        onScreen(() -> error.dispose());
        waitUntilEnded();
        return message;
    }

    /** The result table, a row a line, cells joined by "|". */
    public String table() throws Exception {
        final StringBuffer text = new StringBuffer();
        onScreen(() -> {
            JTable table = frame.comboPanel1.getTable();
            for (int r = 0; r < table.getRowCount(); r++) {
                for (int c = 0; c < table.getColumnCount(); c++) {
                    Object value = table.getValueAt(r, c);
                    text.append(c == 0 ? "" : "|").append(value == null ? "" : value);
                }
                text.append('\n');
            }
        });
        return text.toString();
    }

    public String text() {
        return frame.comboPanel1.getTextArea().getText();
    }

    /** Selects, sets the parameters and executes. */
    public void run(String functionName, String... nameValues) throws Exception {
        select(functionName);
        params(nameValues);
        execute();
    }

    private static JTextField field(Container container, String name) {
        for (Component c : container.getComponents()) {
            if (c instanceof JTextField && name.equals(c.getName())) {
                return (JTextField) c;
            }
            if (c instanceof Container) {
                JTextField found = field((Container) c, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<Component> buttons(Container container) {
        List<Component> found = new ArrayList<>();
        for (Component c : container.getComponents()) {
            if (c instanceof javax.swing.JButton) {
                found.add(c);
            } else if (c instanceof Container) {
                found.addAll(buttons((Container) c));
            }
        }
        return found;
    }

    private static Component findCheckBox(Container container) {
        for (Component c : container.getComponents()) {
            if (c instanceof javax.swing.JCheckBox) {
                return c;
            }
            if (c instanceof Container) {
                Component found = findCheckBox((Container) c);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
