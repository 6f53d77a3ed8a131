package ddbj.util;

import java.sql.Timestamp;

/**
 * A date and time of the database.
 */
public class Datetime {

    private final Timestamp timestamp;

    /**
     * The timestamp is kept as given, including null.
     */
    public Datetime(Timestamp timestamp) {
        this.timestamp = timestamp;
    }

    public Timestamp toTimestamp() {
        return timestamp;
    }
}
