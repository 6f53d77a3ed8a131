package dalbelio.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens DalbeLio's windows and closes them on their close box, logging out first; when the last
 * one is closed nothing is left and the program ends.
 */
public class FrameManager extends WindowAdapter {

    private final List frames = new ArrayList();

    /** Opens a new window. */
    public MainFrame openFrame() {
        MainFrame frame = new MainFrame(this);
        frame.setSize(800, 600);
        // Each window opens 40 pixels further down and right for every window already open, so the
        // third opens at (80, 80). After one closes, the next may land on a used place.
        frame.setLocation(40 * frames.size(), 40 * frames.size());
        frames.add(frame);
        frame.setVisible(true);
        return frame;
    }

    public void windowClosing(WindowEvent e) {
        MainFrame frame = (MainFrame) e.getWindow();
        // A failed disconnect is ignored so that the window still closes.
        try {
            if (frame.getProcessor().isConnected()) {
                frame.getProcessor().disconnect();
            }
        } catch (SQLException ignored) {
        }
        frames.remove(frame);
        frame.dispose();
    }
}
