package tsunami.main;

import javax.swing.JFrame;

/**
 * The annotation program's main window; its dialogs are owned by the open one.
 */
public class MainFrame extends JFrame {

	private static MainFrame frame;

	public MainFrame() {
		super("Annotation");
		// The last frame made is the one getFrame() returns.
		frame = this;
	}

	/** The open main frame, or null. */
	public static MainFrame getFrame() {
		return frame;
	}
}
