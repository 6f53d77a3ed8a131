/*
 * Modal dialog that lets the user edit an organism text and hands it back to the caller.
 * showDialog blocks until OK, Cancel or window closing hides the dialog, then returns the entered
 * text, or null when OK was not accepted. Decide inserts the qualifier chosen in the combo box,
 * wrapped in "@", at the text field's caret. OK accepts only ASCII text, and opening plus OK or
 * Cancel closing are logged through AppBase.
 */
package tsunami.annotation;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import tsunami.main.MainFrame;
import tsunami.util.CharCodeChecker;
import tsunami.util.base.AppBase;

public class ChngSciDialog extends JDialog {
	/**
	 * Stays null unless OK passes the ASCII check, so Cancel and closing the window both yield
	 * null.
	 */
	private String retSciName = null;
	/**
	 * Qualifier names offered by the combo box, in this order.
	 */
	public static final Object[] addQualList = {
			"organism",
			"strain",
			"isolate",
			"sub_species",
			"variety",
			"serotype",
			"host",
			"culture_collection",
			"specimen_voucher",
			"cultivar",
			"clone",
			"country",
			"note",
			"plasmid",
			"haplotype",
			"haplogroup",
			"sub_strain"
	};

	JPanel pnlChgSci = new JPanel();
	JButton btnDecide = new JButton();
	JComboBox cmbQualist = new JComboBox();
	JLabel lblOrganism = new JLabel();
	JButton btnCancel = new JButton();
	JButton BtnOk = new JButton();
	BorderLayout borderLayout1 = new BorderLayout();
	JTextField tedOrganism = new JTextField();
	TitledBorder titledBorder1;
	JLabel lblUpdOrg = new JLabel();

	public ChngSciDialog() {
		super(MainFrame.getFrame());

		// 画面表示のイベントをキャッチするようにする
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);

		try {
			AppBase.throwMessage("<Annotation.ChngSciDialog> dialog open.");

			// 出力ストリームをダンプ
			try {
				AppBase.dumpMessage();
				AppBase.clear();
			} catch (IOException iox) {
				iox.printStackTrace();
			}

			jbInit();

			this.addWindowListener(new WindowHandler());

		} catch (Exception ex) {
			// A failed layout is shown to the user and logged instead of being thrown, so the
			// dialog is still created and packed.
			JOptionPane.showMessageDialog(this,
					new String[] { ex.getMessage() + "\nPlease call developer." },
					"System Error Message",
					JOptionPane.ERROR_MESSAGE);
			AppBase.throwError("<Annotation.ChngSciDialog : ChngSciDialog Constructor> " + ex.getMessage());

			// 出力ストリームをダンプ
			try {
				AppBase.dumpMessage();
				AppBase.clear();
			} catch (IOException iox) {
				iox.printStackTrace();
			}
		}
		// pack sizes the window to the panel's preferred 484x195 plus decorations, replacing the
		// size set in jbInit while keeping the 300,250 position.
		pack();
	}
	/**
	 * widgetの配置・設定
	 */
	private void jbInit() throws Exception {
		titledBorder1 = new TitledBorder("");

		this.getContentPane().setLayout(borderLayout1);
		this.setBounds(new Rectangle(300, 250, 484, 168));

		//btnDecide
		btnDecide.setNextFocusableComponent(tedOrganism);
		btnDecide.setText("Decide");
		// The panel has no layout manager, so each widget sits exactly at its setBounds rectangle.
		btnDecide.setBounds(new Rectangle(232, 50, 73, 21));
		btnDecide.addActionListener(new ChngSciDialog_btnDecide_actionAdapter(this));

		//lblOrganism
		lblOrganism.setText("Organism");
		lblOrganism.setBounds(new Rectangle(16, 107, 64, 17));

		//btnCancel
		btnCancel.setText("Cancel");
		btnCancel.setBounds(new Rectangle(289, 147, 73, 27));
		btnCancel.addActionListener(new ChngSciDialog_btnCancel_actionAdapter(this));

		//BtnOk
		BtnOk.setNextFocusableComponent(btnCancel);
		BtnOk.setText("OK");
		BtnOk.setBounds(new Rectangle(143, 147, 73, 27));
		BtnOk.addActionListener(new ChngSciDialog_BtnOk_actionAdapter(this));

		//pnlChgSci
		pnlChgSci.setLayout(null);

		//cmbQualist
		cmbQualist.setNextFocusableComponent(btnDecide);
		cmbQualist.setBounds(new Rectangle(19, 49, 176, 21));
		for (int i = 0; i < addQualList.length; i++) {
			cmbQualist.addItem(addQualList[i]);
		}

		//this
		this.setModal(true);
		this.setTitle("Change Organism");

		//tedOrganism
		tedOrganism.setBorder(BorderFactory.createLoweredBevelBorder());
		// Focus moves from the combo box to Decide, the text field, OK, then Cancel.
		tedOrganism.setNextFocusableComponent(BtnOk);
		tedOrganism.setBounds(new Rectangle(82, 106, 361, 21));

		//pnlChgSci
		pnlChgSci.setNextFocusableComponent(tedOrganism);
		pnlChgSci.setPreferredSize(new Dimension(484, 195));

		//lblUpdOrg
		lblUpdOrg.setFont(new Font("Dialog", 3, 14));
		lblUpdOrg.setForeground(Color.blue);
		lblUpdOrg.setText("Update Organism");
		lblUpdOrg.setBounds(new Rectangle(20, 12, 132, 21));

		this.getContentPane().add(pnlChgSci, BorderLayout.CENTER);
		pnlChgSci.add(btnCancel, null);
		pnlChgSci.add(BtnOk, null);
		pnlChgSci.add(tedOrganism, null);
		pnlChgSci.add(lblOrganism, null);
		pnlChgSci.add(cmbQualist, null);
		pnlChgSci.add(btnDecide, null);
		pnlChgSci.add(lblUpdOrg, null);

	}

	/**
	 * OKボタンイベント
	 * @param e
	 */
	void BtnOk_actionPerformed(ActionEvent e) {
		// Any non-ASCII character keeps the dialog open with an error and leaves retSciName
		// unchanged.
		if ((!isASCII(tedOrganism.getText()))) {
			JOptionPane.showMessageDialog(this,
					"Invalid character in Organism", "ERROR",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		retSciName = tedOrganism.getText();
		closeDialog();
	}
//	OKボタンイベント（ end ）--------------------------------------------------------------

	/**
	 * Cancelボタンイベント
	 * @param e
	 */
	void btnCancel_actionPerformed(ActionEvent e) {
		retSciName = null;
		closeDialog();
	}
//	Cancelボタンイベント（ end ）----------------------------------------------------------

	/**
	 * Decideボタンイベント
	 * @param e
	 */
	void btnDecide_actionPerformed(ActionEvent e) {
		// Example: with "Homo sapiens" and the caret at 5, choosing strain gives "Homo
		// @strain@sapiens".
		StringBuffer strBuf = new StringBuffer(cmbQualist.getSelectedItem().toString());
		strBuf.insert(0, "@");
		strBuf.append("@");

		int cursorPosition = tedOrganism.getCaret().getDot();
		String strOrg = tedOrganism.getText();
		StringBuffer strOrgBuf = new StringBuffer(strOrg.substring(0, cursorPosition));
		strOrgBuf.append(strBuf.toString());
		// When the caret is at the end of the text, nothing follows it to append.
		if (cursorPosition < strOrg.length()) {
			strOrgBuf.append(strOrg.substring(cursorPosition));
		}
		tedOrganism.setText(strOrgBuf.toString());
	}
//	Decideボタンイベント（ end ）-----------------------------------------------------------

	public String showDialog() {
		// show on a modal dialog blocks until closeDialog or window closing hides it, so
		// retSciName is settled by the time it is returned.
		this.show();
		return retSciName;
	}
//	ダイアログの表示（ end ）--------------------------------------------------------------

	/**
	 * ASCIIコードチェック処理
	 * @param checkStr
	 * @return true = ASCIIコード内 / false = ASCIIコード外
	 */
	private static boolean isASCII(String checkStr) {
		return CharCodeChecker.isASCII(checkStr);
	}
//	ASCIIコードチェック処理（ end ）------------------------------------------------------

	/**
	 * 各処理がすべて完了した後に実行される処理
	 */
	private void closeDialog() {
		AppBase.throwMessage("<Annotation.ChngSciDialog> dialog close.");

		// 出力ストリームをダンプ
		try {
			AppBase.dumpMessage();
			AppBase.clear();
		} catch (IOException iox) {
			iox.printStackTrace();
		}

		// Hiding releases the blocked show call in showDialog; dispose then frees the window's
		// native resources.
		this.setVisible(false);
		this.dispose();
	}
//	各処理がすべて完了した後に実行される処理(end)------------------------------------------

	class WindowHandler extends WindowAdapter {

		/**
		 * Windows表示イベント
		 * @param e
		 */
		@Override
		public void windowOpened(WindowEvent e) {
			// Puts the caret in the organism field as soon as the dialog appears.
			tedOrganism.requestFocus();
		}
	}
//	Windows表示イベント（ end ）----------------------------------------------------------
}
