/*
 * Stand-in for an outside library of function parameters and their dialog that can't be had
 * here, written from its callers (DalbeLio's MainFrame and functions).
 */
package jp.co.hitachi_sk.hskbio.parameters;

/**
 * A named parameter value.
 */
public class Param {

    private final String name;

    private final String value;

    public Param(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
