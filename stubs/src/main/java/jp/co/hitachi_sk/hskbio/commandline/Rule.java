/*
 * Stand-in for an outside command-line parsing library that can't be had here, written from its
 * callers (StoreLoadingInfo, AGP2DBApplication, DB2AGPApplication).
 */
package jp.co.hitachi_sk.hskbio.commandline;

/**
 * A check of the parsed arguments; when validate fails, the parser throws an ArgumentException
 * with the rule's description.
 */
public abstract class Rule {

    public abstract String getName();

    public abstract String getDescription();

    public abstract boolean validate(ArgumentSet arguments);
}
