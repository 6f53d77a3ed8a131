package tsunami.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The codes of one table column and their names.
 */
public class DBStatus {

    /**
     * Keeps insertion order, so getKey finds the first code of a name that occurs twice.
     */
    private final Map names = new LinkedHashMap();

    void put(String key, String name) {
        names.put(key, name);
    }

    /** The code of a name, or null. */
    public Object getKey(String name) {
        Object[] keys = names.keySet().toArray();
        for (int i = 0; i < keys.length; i++) {
            if (names.get(keys[i]).equals(name)) {
                return keys[i];
            }
        }
        return null;
    }

    /** The code of a name as a short; an unknown name is an IllegalArgumentException. */
    public short getKeyId(String name) {
        Object key = getKey(name);
        if (key == null) {
            throw new IllegalArgumentException("no code for " + name);
        }
        // The code must be a number in short range, or parseShort throws NumberFormatException.
        return Short.parseShort((String) key);
    }

    /** The name of a code, or null. */
    public String getValue(Object key) {
        // Any key is turned into a string first, so 1 and "1" find the same name.
        return (String) names.get(String.valueOf(key));
    }
}
