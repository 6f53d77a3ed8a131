package dalbelio.ui;

/**
 * What a login needs: the database's host (with ":port" if not the default) and name, the schema,
 * the user and the password.
 */
public class ConnectInfo {

    private final String host;

    private final String database;

    private final String schema;

    private final String user;

    private final String password;

    /**
     * Keeps the values as given, unchecked; host carries ":port" only when the port isn't the
     * default. The fields are final with no setters, so an instance never changes.
     */
    public ConnectInfo(String host, String database, String schema, String user, String password) {
        this.host = host;
        this.database = database;
        this.schema = schema;
        this.user = user;
        this.password = password;
    }

    public String getHost() {
        return host;
    }

    public String getDatabase() {
        return database;
    }

    public String getSchema() {
        return schema;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }
}
