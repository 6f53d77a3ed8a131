/*
 * Stand-in for an outside command-line parsing library that can't be had here, written from its
 * callers (StoreLoadingInfo, AGP2DBApplication, DB2AGPApplication).
 */
package jp.co.hitachi_sk.hskbio.commandline;

/**
 * Parses "-name [value]" options; an argument that names no option is a non-option.
 */
public class Parser {

    public ArgumentSet parse(OptionSet optionSet, String[] args) throws ArgumentException {
        ArgumentSet set = new ArgumentSet();
        for (int i = 0; i < args.length; i++) {
            Option option = args[i].startsWith("-") ? optionSet.getOption(args[i].substring(1)) : null;
            if (option == null) {
                set.add(new Argument(args[i]));
                continue;
            }
            String value = null;
            boolean hasNext = i + 1 < args.length;
            if (option.getValued() == Option.MANDATORY) {
                if (!hasNext) {
                    throw new ArgumentException("Option -" + option.getName() + " needs a value: <" + option.getValueName() + ">");
                }
                value = args[++i];
            } else if (option.getValued() == Option.OPTIONAL && hasNext && !args[i + 1].startsWith("-")) {
                value = args[++i];
            }
            set.add(new OptionArgument(option, value));
        }
        for (Rule rule : optionSet.getRules()) {
            if (!rule.validate(set)) {
                throw new ArgumentException(rule.getDescription());
            }
        }
        for (Option option : optionSet.getOptions()) {
            if (option.getRequired() == Option.MANDATORY && set.getFirstOption(option.getName()) == null) {
                throw new ArgumentException("Option -" + option.getName() + " is required.");
            }
        }
        return set;
    }
}
