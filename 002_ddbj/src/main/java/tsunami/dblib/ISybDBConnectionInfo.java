package tsunami.dblib;

/**
 * Marks the classes that log in to the database through SybDBConnectionManager.
 */
public interface ISybDBConnectionInfo {
}
