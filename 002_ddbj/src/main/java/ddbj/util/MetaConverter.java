package ddbj.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

/**
 * A template whose keys are replaced by values. The map names each key and its kind, "string" or
 * "number".
 */
public class MetaConverter {

    private final Map meta;

    private String text;

    /**
     * The whole template is read as UTF-8 here. An unreadable file throws
     * IllegalArgumentException.
     */
    public MetaConverter(String templateFile, Map meta) {
        this.meta = meta;
        try {
            text = new String(Files.readAllBytes(Paths.get(templateFile)), "UTF-8");
        } catch (IOException iox) {
            throw new IllegalArgumentException("cannot read the template " + templateFile, iox);
        }
    }

    /** Replaces each occurrence of a "string" key. */
    public void replace(String key, String value) {
        check(key, "string");
        // This is a literal replacement of every occurrence, not a regex. Later replacements also
        // act on values put in earlier.
        text = text.replace(key, value);
    }

    /** Replaces each occurrence of a "number" key. */
    public void replace(String key, int value) {
        check(key, "number");
        text = text.replace(key, String.valueOf(value));
    }

    private void check(String key, String kind) {
        // A key missing from the map, or of the other kind, is rejected before the text changes.
        if (!kind.equals(meta.get(key))) {
            throw new IllegalArgumentException(key + " is no " + kind + " key of the template");
        }
    }

    public String getResult() {
        return text;
    }
}
