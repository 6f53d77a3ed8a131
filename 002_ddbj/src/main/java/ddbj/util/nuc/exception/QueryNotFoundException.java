package ddbj.util.nuc.exception;

/**
 * The service had nothing for the query.
 */
public class QueryNotFoundException extends Exception {

    /**
     * Carries only a message, with no cause.
     */
    public QueryNotFoundException(String message) {
        super(message);
    }
}
