/*
 * Stand-in for an outside library of function parameters and their dialog that can't be had
 * here, written from its callers (DalbeLio's MainFrame and functions).
 */
package jp.co.hitachi_sk.hskbio.parameters;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters by name.
 */
public class ParamSet {

    private final Map<String, Param> params = new LinkedHashMap<>();

    public void putParam(Param param) {
        params.put(param.getName(), param);
    }

    /** The parameter of that name, or null. */
    public Param getParam(String name) {
        return params.get(name);
    }
}
