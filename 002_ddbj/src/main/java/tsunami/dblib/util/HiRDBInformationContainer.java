package tsunami.dblib.util;

import tsunami.dblib.SybDBConnectionManager;

/**
 * What the settings tell of a database server.
 */
public class HiRDBInformationContainer {

    /** The host name of the server's database, from its JDBC URL. */
    public static String getServerDomainName(String serverName) {
        String url = SybDBConnectionManager.getURL(serverName);
        // A server the settings don't know is returned as it is.
        if (url == null) {
            return serverName;
        }
        String rest = url.substring(url.indexOf("//") + 2);
        return rest.split("[:/]")[0];
    }
}
