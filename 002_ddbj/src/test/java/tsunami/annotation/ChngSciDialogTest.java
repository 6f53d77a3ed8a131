package tsunami.annotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import tsunami.main.MainFrame;

/**
 * Drives the dialog through its buttons in a real window (under Xvfb in CI).
 */
public class ChngSciDialogTest {

    private MainFrame frame;

    @Before
    public void openMainFrame() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            frame = new MainFrame();
            frame.setVisible(true);
        });
    }

    @After
    public void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    /** Shows the dialog in a thread of its own, as a caller does, and waits until it is up. */
    private Thread show(ChngSciDialog dialog, AtomicReference<String> result) throws Exception {
        Thread thread = new Thread(() -> result.set(dialog.showDialog()));
        thread.start();
        for (int i = 0; i < 100 && !dialog.isShowing(); i++) {
            Thread.sleep(50);
        }
        assertTrue(dialog.isShowing());
        return thread;
    }

    @Test
    public void decideSplicesTheQualifierAtTheCaretAndOkReturnsTheText() throws Exception {
        ChngSciDialog dialog = new ChngSciDialog();
        AtomicReference<String> result = new AtomicReference<>("not returned");
        Thread shown = show(dialog, result);
        SwingUtilities.invokeAndWait(() -> {
            dialog.tedOrganism.setText("Homo sapiens");
            dialog.tedOrganism.setCaretPosition(5);
            dialog.cmbQualist.setSelectedItem("strain");
            dialog.btnDecide.doClick();
        });
        assertEquals("Homo @strain@sapiens", dialog.tedOrganism.getText());
        SwingUtilities.invokeAndWait(() -> dialog.BtnOk.doClick());
        shown.join(5000);
        assertEquals("Homo @strain@sapiens", result.get());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void nonAsciiTextStaysOpenAndCancelReturnsNull() throws Exception {
        ChngSciDialog dialog = new ChngSciDialog();
        AtomicReference<String> result = new AtomicReference<>("not returned");
        Thread shown = show(dialog, result);
        SwingUtilities.invokeAndWait(() -> dialog.tedOrganism.setText("Homo sapiens \u00e9"));
        SwingUtilities.invokeLater(() -> dialog.BtnOk.doClick());
        JDialog error = null;
        for (int i = 0; i < 100 && error == null; i++) {
            Thread.sleep(50);
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing() && "ERROR".equals(((JDialog) window).getTitle())) {
                    error = (JDialog) window;
                }
            }
        }
        assertTrue("an error message is shown", error != null);
        final JDialog shownError = error;
        SwingUtilities.invokeAndWait(() -> shownError.dispose());
        Thread.sleep(200);
        assertTrue(dialog.isShowing());
        assertEquals("not returned", result.get());
        SwingUtilities.invokeAndWait(() -> dialog.btnCancel.doClick());
        shown.join(5000);
        assertNull(result.get());
    }
}
