/*
 * Stand-in for an outside command-line parsing library that can't be had here, written from its
 * callers (StoreLoadingInfo, AGP2DBApplication, DB2AGPApplication).
 */
package jp.co.hitachi_sk.hskbio.commandline;

/**
 * An option found on the command line, with its value (null when it has none).
 */
public class OptionArgument extends Argument {

    private final Option option;

    private final String value;

    public OptionArgument(Option option, String value) {
        super("-" + option.getName());
        this.option = option;
        this.value = value;
    }

    public String getName() {
        return option.getName();
    }

    public String getValue() {
        return value;
    }
}
