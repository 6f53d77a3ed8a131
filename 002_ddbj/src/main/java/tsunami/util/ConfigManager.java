package tsunami.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import tsunami.util.base.AppBase;

/**
 * A program's settings, read from a properties file ("KEY=VALUE" lines).
 */
public class ConfigManager extends Properties {

    /** The value of a key that is given but empty. */
    public static final String EMPTY_VALUE = "";

    /** Reads the file; a missing name gives no settings, an unreadable file an error message. */
    public ConfigManager(String fileName) {
        // Null gives an empty set, so every getProperty returns null or its default.
        if (fileName == null) {
            return;
        }
        try {
            InputStream in = new FileInputStream(fileName);
            load(in);
            in.close();
        } catch (IOException iox) {
            // Reported to the shared buffer at error level; no exception leaves the constructor.
            AppBase.throwError("Configuration file \"" + fileName + "\" cannot be read: " + iox.getMessage());
        }
    }

    /** A null value leaves the key out. */
    public synchronized Object setProperty(String key, String value) {
        // Properties can't hold a null value, so null removes the key instead.
        return value == null ? remove(key) : super.setProperty(key, value);
    }
}
