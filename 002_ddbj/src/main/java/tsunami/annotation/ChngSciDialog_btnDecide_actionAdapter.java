/*
 * Forwards each ActionEvent unchanged to ChngSciDialog's btnDecide_actionPerformed, and holds no
 * state beyond that dialog.
 */
package tsunami.annotation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands the btnDecide button's action to its dialog.
 */
class ChngSciDialog_btnDecide_actionAdapter implements ActionListener {

	private final ChngSciDialog adaptee;

	ChngSciDialog_btnDecide_actionAdapter(ChngSciDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.btnDecide_actionPerformed(e);
	}
}
