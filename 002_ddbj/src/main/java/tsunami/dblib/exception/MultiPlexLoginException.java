package tsunami.dblib.exception;

import java.util.Date;

/**
 * The user already has a login open for the application; one exception for each such login,
 * chained through nextException().
 */
public class MultiPlexLoginException extends Exception {

    private final String connectionName;

    private final Date date;

    /**
     * Null on the last exception of the chain.
     */
    private MultiPlexLoginException next;

    public MultiPlexLoginException(String connectionName, Date date) {
        // The date is the login_date of the open login, needed together with the name to remove it
        // by force.
        super("multiplex login: " + connectionName + " since " + date);
        this.connectionName = connectionName;
        this.date = date;
    }

    public String getConnectionName() {
        return connectionName;
    }

    public Date getDate() {
        return date;
    }

    public MultiPlexLoginException nextException() {
        return next;
    }

    public void setNextException(MultiPlexLoginException next) {
        this.next = next;
    }
}
