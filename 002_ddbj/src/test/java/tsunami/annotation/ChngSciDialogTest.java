/*
 * Drives ChngSciDialog through its buttons in a real Swing window. Each test first opens a
 * MainFrame on the event thread and disposes of it afterwards. showDialog blocks until the dialog
 * closes, so show calls it on a thread of its own and polls until the dialog is visible. Every
 * change to a component goes through invokeAndWait on the event thread, and a one-element array
 * carries the return value back.
 */
package tsunami.annotation;

import static dalbelio.ui.DalbeLioDriver.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;

import javax.swing.AbstractButton;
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
        // invokeAndWait makes sure the frame exists and is visible before the test body starts.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame = new MainFrame();
                frame.setVisible(true);
            }
        });
    }

    @After
    public void close() throws Exception {
        dispose(frame);
    }

    /**
     * Disposal also runs on the event thread, like every other change to the windows.
     */
    private static void dispose(final Window window) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                window.dispose();
            }
        });
    }

    private static Runnable click(final AbstractButton button) {
        return new Runnable() {
            public void run() {
                button.doClick();
            }
        };
    }

    /** Shows the dialog in a thread of its own, as a caller does, and waits until it is up. */
    private Thread show(final ChngSciDialog dialog, final String[] result) throws Exception {
        Thread thread = new Thread() {
            public void run() {
                result[0] = dialog.showDialog();
            }
        };
        thread.start();
        // Polls up to 100 times, 50 ms apart, so the dialog gets about 5 seconds to appear before
        // the assertion fails.
        for (int i = 0; i < 100 && !dialog.isShowing(); i++) {
            Thread.sleep(50);
        }
        assertTrue(dialog.isShowing());
        return thread;
    }

    @Test
    public void decideSplicesTheQualifierAtTheCaretAndOkReturnsTheText() throws Exception {
        final ChngSciDialog dialog = new ChngSciDialog();
        // The sentinel tells a dialog that returned null apart from one that has not returned yet.
        String[] result = {"not returned"};
        Thread shown = show(dialog, result);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                dialog.tedOrganism.setText("Homo sapiens");
                // Caret 5 sits right after "Homo ", so Decide splices "@strain@" in at that point,
                // giving "Homo @strain@sapiens".
                dialog.tedOrganism.setCaretPosition(5);
                dialog.cmbQualist.setSelectedItem("strain");
                dialog.btnDecide.doClick();
            }
        });
        assertEquals("Homo @strain@sapiens", dialog.tedOrganism.getText());
        SwingUtilities.invokeAndWait(click(dialog.BtnOk));
        // The timed join makes a dialog that never closes fail the assertions that follow instead
        // of hanging the test.
        shown.join(5000);
        assertEquals("Homo @strain@sapiens", result[0]);
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void nonAsciiTextStaysOpenAndCancelReturnsNull() throws Exception {
        final ChngSciDialog dialog = new ChngSciDialog();
        String[] result = {"not returned"};
        Thread shown = show(dialog, result);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                dialog.tedOrganism.setText("Homo sapiens \u00e9");
            }
        });
        // invokeLater is used because this click opens the modal ERROR dialog; invokeAndWait would
        // block until that dialog is gone.
        SwingUtilities.invokeLater(click(dialog.BtnOk));
        dispose(dialog("ERROR"));
        // Gives the dialog time to close if OK had closed it, so the next check is meaningful.
        Thread.sleep(200);
        assertTrue(dialog.isShowing());
        assertEquals("not returned", result[0]);
        // Cancel ends showDialog with null.
        SwingUtilities.invokeAndWait(click(dialog.btnCancel));
        shown.join(5000);
        assertNull(result[0]);
    }
}
