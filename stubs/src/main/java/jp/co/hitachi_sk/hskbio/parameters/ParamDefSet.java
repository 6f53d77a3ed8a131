/*
 * Stand-in for an outside library of function parameters and their dialog that can't be had
 * here, written from its callers (DalbeLio's MainFrame and functions).
 */
package jp.co.hitachi_sk.hskbio.parameters;

import java.util.ArrayList;
import java.util.List;

/**
 * The parameters that a function takes: each by name, with the pattern its value must match
 * (null: any text that is not blank).
 */
public class ParamDefSet {

    private final List<String[]> defs = new ArrayList<>();

    public void addParamDef(String name, String pattern) {
        defs.add(new String[] {name, pattern});
    }

    public String[] getNames() {
        String[] names = new String[defs.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = defs.get(i)[0];
        }
        return names;
    }

    /** Null when the set gives every parameter a right value, else what is wrong. */
    public String validate(ParamSet params) {
        for (String[] def : defs) {
            Param param = params == null ? null : params.getParam(def[0]);
            String value = param == null ? null : param.getValue();
            if (value == null || value.trim().length() == 0) {
                return def[0] + " is missing.";
            }
            if (def[1] != null && !value.trim().matches(def[1])) {
                return def[0] + " is not valid: " + value;
            }
        }
        return null;
    }
}
