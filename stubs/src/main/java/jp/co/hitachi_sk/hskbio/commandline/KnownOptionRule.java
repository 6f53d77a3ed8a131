/*
 * Stand-in for an outside command-line parsing library that can't be had here, written from its
 * callers (StoreLoadingInfo, AGP2DBApplication, DB2AGPApplication).
 */
package jp.co.hitachi_sk.hskbio.commandline;

/**
 * Rejects an argument that starts with "-" but names no option of the set.
 */
public class KnownOptionRule extends Rule {

    private final StringBuilder description = new StringBuilder();

    public String getName() {
        return "Known option checker";
    }

    public String getDescription() {
        return description.toString();
    }

    public boolean validate(ArgumentSet arguments) {
        boolean valid = true;
        for (Argument argument : arguments.getNonOptions()) {
            if (argument.getRepresentation().startsWith("-")) {
                description.append("Unknown option: ").append(argument.getRepresentation()).append('\n');
                valid = false;
            }
        }
        return valid;
    }
}
