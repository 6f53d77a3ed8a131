package ddbj.wgs.err;

/**
 * A failure that a tool reports with a message.
 */
public class MessageException extends Exception {

    /**
     * The message is for the user, and the cause keeps the underlying failure.
     */
    public MessageException(String message, Throwable cause) {
        super(message, cause);
    }
}
