/*
 * Forwards each ActionEvent unchanged to ChngSciDialog's BtnOk_actionPerformed, and holds no state
 * beyond that dialog.
 */
package tsunami.annotation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands the BtnOk button's action to its dialog.
 */
class ChngSciDialog_BtnOk_actionAdapter implements ActionListener {

	private final ChngSciDialog adaptee;

	ChngSciDialog_BtnOk_actionAdapter(ChngSciDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.BtnOk_actionPerformed(e);
	}
}
