/*
 * Stand-in for an outside library of function parameters and their dialog that can't be had
 * here, written from its callers (DalbeLio's MainFrame and functions).
 */
package jp.co.hitachi_sk.hskbio.parameters;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A dialog with a text field for each parameter definition; getOption() is 1 after OK.
 */
public class ParamsDialog extends JDialog {

    public static final int OK = 1;

    public static final int CANCEL = 0;

    private final Map<String, JTextField> fields = new LinkedHashMap<>();

    private final JPanel fieldPanel = new JPanel(new GridLayout(0, 2, 4, 4));

    private int option = CANCEL;

    public ParamsDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> close(OK));
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> close(CANCEL));
        JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(fieldPanel, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    /** A field for each definition; a null set gives none. */
    public void ready(ParamDefSet defs) {
        fieldPanel.removeAll();
        fields.clear();
        for (String name : defs == null ? new String[0] : defs.getNames()) {
            JTextField field = new JTextField(30);
            field.setName(name);
            fields.put(name, field);
            fieldPanel.add(new JLabel(name));
            fieldPanel.add(field);
        }
    }

    /** Fills the fields of the parameters that the set has; a null set fills none. */
    public void setParams(ParamSet params) {
        for (Map.Entry<String, JTextField> field : fields.entrySet()) {
            Param param = params == null ? null : params.getParam(field.getKey());
            if (param != null && param.getValue() != null) {
                field.getValue().setText(param.getValue());
            }
        }
    }

    public ParamSet getParams() {
        ParamSet params = new ParamSet();
        for (Map.Entry<String, JTextField> field : fields.entrySet()) {
            params.putParam(new Param(field.getKey(), field.getValue().getText()));
        }
        return params;
    }

    public int getOption() {
        return option;
    }

    private void close(int option) {
        this.option = option;
        setVisible(false);
    }
}
