/*
 * Stand-in for an outside command-line parsing library that can't be had here, written from its
 * callers (StoreLoadingInfo, AGP2DBApplication, DB2AGPApplication).
 */
package jp.co.hitachi_sk.hskbio.commandline;

import java.util.ArrayList;
import java.util.List;

/**
 * The options that a program takes and the rules that its arguments must keep.
 */
public class OptionSet {

    private final List<Option> options = new ArrayList<>();

    private final List<Rule> rules = new ArrayList<>();

    public void addOption(Option option) {
        options.add(option);
    }

    public void addRule(Rule rule) {
        rules.add(rule);
    }

    public Option[] getOptions() {
        return options.toArray(new Option[0]);
    }

    public Rule[] getRules() {
        return rules.toArray(new Rule[0]);
    }

    /** The option of that name, or null. */
    public Option getOption(String name) {
        for (Option option : options) {
            if (option.getName().equals(name)) {
                return option;
            }
        }
        return null;
    }
}
