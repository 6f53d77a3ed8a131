package ddbj.utilJDK1_1.basic;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.Properties;

/**
 * Formats the checkers' messages from the resource MessageList.properties beside this class.
 */
public class MessageList {

    /**
     * The resource is looked up beside MessageList.class, in the same package.
     */
    private static final String RESOURCE = "MessageList.properties";

    private Properties messages = new Properties();

    public MessageList() {
        InputStream in = MessageList.class.getResourceAsStream(RESOURCE);
        try {
            // Read as UTF-8, because Properties.load on a bare stream would take the bytes as
            // ISO-8859-1.
            messages.load(new InputStreamReader(in, "UTF-8"));
        } catch (IOException iox) {
            throw new IllegalStateException("cannot read " + RESOURCE, iox);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The message with this id, its {n} places filled with params.
     */
    public String getMessage(int id, Object[] params) {
        // An id that the resource lacks gives a null pattern, and format throws.
        return MessageFormat.format(messages.getProperty(String.valueOf(id)), params);
    }

    /**
     * The message id padded with zeros to four digits.
     */
    public String paddingJPID(int id) {
        // Ids are padded, never cut: 31 gives "0031" and 12345 stays "12345".
        String padded = String.valueOf(id);
        while (padded.length() < 4) {
            padded = "0" + padded;
        }
        return padded;
    }
}
