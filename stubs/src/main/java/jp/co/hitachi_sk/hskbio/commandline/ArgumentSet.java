/*
 * Stand-in for an outside command-line parsing library that can't be had here, written from its
 * callers (StoreLoadingInfo, AGP2DBApplication, DB2AGPApplication).
 */
package jp.co.hitachi_sk.hskbio.commandline;

import java.util.ArrayList;
import java.util.List;

/**
 * The parsed command line: the options in their order, and the other arguments.
 */
public class ArgumentSet {

    private final List<OptionArgument> options = new ArrayList<>();

    private final List<Argument> nonOptions = new ArrayList<>();

    void add(Argument argument) {
        if (argument instanceof OptionArgument) {
            options.add((OptionArgument) argument);
        } else {
            nonOptions.add(argument);
        }
    }

    /** The first occurrence of the option, or null. */
    public OptionArgument getFirstOption(String name) {
        for (OptionArgument option : options) {
            if (option.getName().equals(name)) {
                return option;
            }
        }
        return null;
    }

    /** The last occurrence of the option, or null. */
    public OptionArgument getLastOption(String name) {
        OptionArgument last = null;
        for (OptionArgument option : options) {
            if (option.getName().equals(name)) {
                last = option;
            }
        }
        return last;
    }

    public Argument[] getNonOptions() {
        return nonOptions.toArray(new Argument[0]);
    }
}
