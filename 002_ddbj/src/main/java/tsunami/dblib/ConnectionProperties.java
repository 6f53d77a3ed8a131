package tsunami.dblib;

import java.util.Properties;

/**
 * What a login needs: USER, PASSWORD, DBName (the schema), HOSTNAME and APPLICATION.
 */
public class ConnectionProperties extends Properties {
}
