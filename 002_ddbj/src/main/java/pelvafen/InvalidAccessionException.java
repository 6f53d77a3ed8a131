package pelvafen;

/**
 * An accession or range whose ac_ids the database does not hold once each.
 */
public class InvalidAccessionException extends Exception {

    /**
     * Carries only a message, with no cause.
     */
    public InvalidAccessionException(String message) {
        super(message);
    }
}
