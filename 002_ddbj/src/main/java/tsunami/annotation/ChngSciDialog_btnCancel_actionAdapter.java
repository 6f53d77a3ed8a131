/*
 * Forwards each ActionEvent unchanged to ChngSciDialog's btnCancel_actionPerformed, and holds no
 * state beyond that dialog.
 */
package tsunami.annotation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands the btnCancel button's action to its dialog.
 */
class ChngSciDialog_btnCancel_actionAdapter implements ActionListener {

	private final ChngSciDialog adaptee;

	ChngSciDialog_btnCancel_actionAdapter(ChngSciDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.btnCancel_actionPerformed(e);
	}
}
