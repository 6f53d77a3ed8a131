/*
 * Shows a function's result as a table or as text, in one panel whose card layout holds both and
 * shows one at a time. Each setter builds its change as a Runnable and hands it to onScreen, which
 * runs it on the Swing event thread and waits. Any thread may therefore call the setters, and
 * calls from one thread take effect in the order they were made.
 */
package dalbelio.ui.parts;

import java.awt.CardLayout;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Shows a function's result, as a table or as text. It may be called from any thread.
 */
public class ComboPanel extends JPanel {

    /**
     * Card names under which the two scroll panes are added to the card layout and later shown.
     */
    private static final String TABLE = "table";

    private static final String TEXT = "text";

    private final CardLayout cards = new CardLayout();

    private final JTable table = new JTable();

    private final JTextArea text = new JTextArea();

    public ComboPanel() {
        setLayout(cards);
        text.setEditable(false);
        add(new JScrollPane(text), TEXT);
        add(new JScrollPane(table), TABLE);
    }

    public void setTableContents(final Object[][] rows, final Object[] columns) {
        onScreen(new Runnable() {
            public void run() {
                table.setModel(new DefaultTableModel(rows, columns));
                cards.show(ComboPanel.this, TABLE);
            }
        });
    }

    public void setTextContents(final String contents) {
        onScreen(new Runnable() {
            public void run() {
                text.setText(contents);
                cards.show(ComboPanel.this, TEXT);
            }
        });
    }

    /**
     * Appends to whatever text is already there, so text from earlier calls shows again when this
     * call switches from the table back to text.
     */
    public void addTextContents(final String contents) {
        onScreen(new Runnable() {
            public void run() {
                text.append(contents);
                cards.show(ComboPanel.this, TEXT);
            }
        });
    }

    /**
     * Runs the change at once on the event thread, because invokeAndWait called from that thread
     * throws an Error. Any other thread blocks until the change has run, and failures come back
     * unchecked.
     */
    private static void onScreen(Runnable change) {
        if (SwingUtilities.isEventDispatchThread()) {
            change.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(change);
        } catch (InterruptedException ex) {
            throw new IllegalStateException(ex);
        } catch (InvocationTargetException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
