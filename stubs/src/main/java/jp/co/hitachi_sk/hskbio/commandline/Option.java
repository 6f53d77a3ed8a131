/*
 * Stand-in for an outside command-line parsing library that can't be had here, written from its
 * callers (StoreLoadingInfo, AGP2DBApplication, DB2AGPApplication).
 */
package jp.co.hitachi_sk.hskbio.commandline;

/**
 * One option, "-name" on the command line. setRequired and setValued take 1 for optional and 2
 * for mandatory.
 */
public class Option {

    public static final int OPTIONAL = 1;

    public static final int MANDATORY = 2;

    private String name;

    private int required = OPTIONAL;

    private int valued = OPTIONAL;

    private String valueName = "value";

    private String description = "";

    public Option() {
    }

    public Option(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRequired() {
        return required;
    }

    public void setRequired(int required) {
        this.required = required;
    }

    public int getValued() {
        return valued;
    }

    public void setValued(int valued) {
        this.valued = valued;
    }

    public String getValueName() {
        return valueName;
    }

    public void setValueName(String valueName) {
        this.valueName = valueName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
