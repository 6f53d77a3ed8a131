package tsunami.util;

public class SystemX {

    /** Ends the program with the status. */
    public static void exit(int status) {
        // Never returns.
        System.exit(status);
    }
}
