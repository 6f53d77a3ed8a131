package tsunami.util.base;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

/**
 * The base of the applications and record classes: one message buffer shared by the whole
 * program, whose messages carry a level (1 message, 2 warning, 3 error, 4 fatal), and an instance
 * status that turns false when an object fails.
 */
public class AppBase {

    /**
     * Indexed by level; a level below 0 or above 4 throws ArrayIndexOutOfBoundsException in
     * addMessage.
     */
    private static final String[] LEVEL_NAMES = {"", "MESSAGE", "WARNING", "ERROR", "FATAL"};

    /**
     * One buffer for the whole program; its static methods that read or change it are
     * synchronized.
     */
    private static final StringBuffer sharedBuf = new StringBuffer();

    /**
     * 0 means nothing has been added; it only rises until clear().
     */
    private static byte maxLevel = 0;

    private static OutputStream errorStream = System.err;

    /** False once this object has failed. */
    protected boolean status = true;

    public boolean getStatus() {
        return status;
    }

    public static String lineSeparator() {
        return System.getProperty("line.separator", "\n");
    }

    /** Adds a text at the given level. */
    public static synchronized void addMessage(byte level, String text) {
        if (level > maxLevel) {
            maxLevel = level;
        }
        // Every message ends with a line separator; e.g. level 2 "low disk" gives "[WARNING] low
        // disk" and a line break.
        sharedBuf.append('[').append(LEVEL_NAMES[level]).append("] ").append(text).append(lineSeparator());
    }

    public static void throwMessage(String text) {
        addMessage((byte) 1, text);
    }

    public static void throwWarning(String text) {
        addMessage((byte) 2, text);
    }

    public static void throwError(String text) {
        addMessage((byte) 3, text);
    }

    public static void throwFatal(String text) {
        addMessage((byte) 4, text);
    }

    public static void addStackTrace(Throwable t, byte level, String header) {
        StringWriter trace = new StringWriter();
        t.printStackTrace(new PrintWriter(trace, true));
        // The header goes right before the trace, so it should end with its own line break.
        addMessage(level, header + trace);
    }

    public static void addPropertyList(Properties prop, byte level, String header) {
        StringBuffer buf = new StringBuffer(header);
        // propertyNames includes default values too; each pair gets its own indented line.
        for (Enumeration names = prop.propertyNames(); names.hasMoreElements();) {
            String name = (String) names.nextElement();
            buf.append("  ").append(name).append('=').append(prop.getProperty(name)).append(lineSeparator());
        }
        addMessage(level, buf.toString());
    }

    /** The highest level raised since the start or the last clear(). */
    public static synchronized byte getMaxLevel() {
        return maxLevel;
    }

    public static synchronized void setErrorStream(OutputStream stream) throws IOException {
        // Flushes the old stream first so nothing already written to it is lost.
        errorStream.flush();
        errorStream = stream;
    }

    /** Writes the buffer to the error stream and empties it. */
    public static synchronized void dumpMessage() throws IOException {
        // Bytes are in the platform charset. The buffer is emptied only after the write succeeds,
        // so a failed write keeps the messages.
        errorStream.write(sharedBuf.toString().getBytes());
        errorStream.flush();
        sharedBuf.setLength(0);
    }

    /** dumpMessage() that reports its own failure on System.err. */
    public static void dumpSharedBuf() {
        try {
            dumpMessage();
        } catch (IOException iox) {
            iox.printStackTrace();
        }
    }

    /** Empties the buffer and resets the level. */
    public static synchronized void clear() {
        sharedBuf.setLength(0);
        // The level is reset as well, so getMaxLevel reports only later messages.
        maxLevel = 0;
    }

    /** The lines of a text file. */
    public static String[] readTextFile(String fileName) throws FileNotFoundException, IOException {
        List lines = new ArrayList();
        // FileReader reads in the platform charset.
        BufferedReader reader = new BufferedReader(new FileReader(fileName));
        try {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                lines.add(line);
            }
        } finally {
            // Closed even when a read fails.
            reader.close();
        }
        return (String[]) lines.toArray(new String[lines.size()]);
    }
}
