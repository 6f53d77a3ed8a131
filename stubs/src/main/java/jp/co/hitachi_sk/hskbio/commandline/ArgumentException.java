/*
 * Stand-in for an outside command-line parsing library that can't be had here, written from its
 * callers (StoreLoadingInfo, AGP2DBApplication, DB2AGPApplication).
 */
package jp.co.hitachi_sk.hskbio.commandline;

/**
 * The command line breaks a rule of the option set.
 */
public class ArgumentException extends Exception {

    public ArgumentException(String message) {
        super(message);
    }
}
