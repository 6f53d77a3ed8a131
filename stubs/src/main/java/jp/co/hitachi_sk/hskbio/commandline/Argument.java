/*
 * Stand-in for an outside command-line parsing library that can't be had here, written from its
 * callers (StoreLoadingInfo, AGP2DBApplication, DB2AGPApplication).
 */
package jp.co.hitachi_sk.hskbio.commandline;

/**
 * One command-line argument as it was written.
 */
public class Argument {

    private final String representation;

    public Argument(String representation) {
        this.representation = representation;
    }

    public String getRepresentation() {
        return representation;
    }
}
