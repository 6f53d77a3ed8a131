/*
 * Stand-in for an outside command-line parsing library that can't be had here, written from its
 * callers (StoreLoadingInfo, AGP2DBApplication, DB2AGPApplication).
 */
package jp.co.hitachi_sk.hskbio.commandline;

/**
 * The usage line and one line per option.
 */
public class Help {

    public String getUsage(String application, OptionSet optionSet) {
        StringBuilder usage = new StringBuilder("Usage: ").append(application);
        for (Option option : optionSet.getOptions()) {
            String text = "-" + option.getName() + (option.getValued() == Option.MANDATORY ? " <" + option.getValueName() + ">" : "");
            usage.append(' ').append(option.getRequired() == Option.MANDATORY ? text : "[" + text + "]");
        }
        return usage.append('\n').toString();
    }

    public String getOptionHelp(OptionSet optionSet) {
        StringBuilder help = new StringBuilder();
        for (Option option : optionSet.getOptions()) {
            help.append("  -").append(option.getName()).append('\t').append(option.getDescription()).append('\n');
        }
        return help.toString();
    }
}
