package ddbj.parser.base;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The base of the processers: messages looked up by key in the loaded resource bundles, raised
 * at a level and handed to the message handler. A processer run by an executer raises its
 * messages through that executer, whose getMaxLevel() therefore counts them.
 */
public abstract class ProcesserBase {

    /**
     * Higher values are more severe. levelName gives a value the name of the highest level it
     * reaches, so levels compare as plain numbers.
     */
    public static final int LEVEL_MES = 0x00;

    public static final int LEVEL_WAR = 0x11;

    public static final int LEVEL_ER2 = 0x12;

    public static final int LEVEL_ER1 = 0x14;

    public static final int LEVEL_FAT = 0x18;

    private final List bundles = new ArrayList();

    private IMessageHandler messageHandler;

    private ProcesserBase executer;

    /**
     * Starts at LEVEL_MES, so with nothing raised it reads as a plain message level.
     */
    private int maxLevel = 0;

    public void loadMessageResource(String bundleName) {
        bundles.add(ResourceBundle.getBundle(bundleName));
    }

    public void setMessageHandler(IMessageHandler handler) {
        this.messageHandler = handler;
    }

    /** Lets the executer that runs this processer take its messages. */
    public void setExecuter(ProcesserBase executer) {
        this.executer = executer;
    }

    /** The highest level raised here and by the processers that this one runs. */
    public int getMaxLevel() {
        return maxLevel;
    }

    public void throwMES(String key, Object[] params) {
        raise(LEVEL_MES, key, params);
    }

    public void throwWAR(String key, Object[] params) {
        raise(LEVEL_WAR, key, params);
    }

    public void throwER2(String key, Object[] params) {
        raise(LEVEL_ER2, key, params);
    }

    public void throwER1(String key) {
        raise(LEVEL_ER1, key, null);
    }

    public void throwER1(String key, Object[] params) {
        raise(LEVEL_ER1, key, params);
    }

    public void throwFAT(String key) {
        raise(LEVEL_FAT, key, null);
    }

    public void throwFAT(String key, Object[] params) {
        raise(LEVEL_FAT, key, params);
    }

    public void addStackTrace(Throwable t) {
        // Every level fits a byte; the largest, 0x18, is 24.
        addStackTrace((byte) LEVEL_MES, t);
    }

    public void addStackTrace(byte level, Throwable t) {
        StringWriter trace = new StringWriter();
        t.printStackTrace(new PrintWriter(trace, true));
        deliver(level, trace.toString().trim());
    }

    /**
     * Forwarded before the lookup, so the executer's bundles and handler are used. A chain of
     * executers ends at the first one that has no executer.
     */
    private void raise(int level, String key, Object[] params) {
        if (executer != null) {
            executer.raise(level, key, params);
            return;
        }
        String pattern = null;
        // The first bundle that holds the key wins, in load order.
        for (int i = 0; i < bundles.size() && pattern == null; i++) {
            try {
                pattern = ((ResourceBundle) bundles.get(i)).getString(key);
            } catch (MissingResourceException notHere) {
            }
        }
        // Gives e.g. "[ER1] " followed by the formatted pattern; null params format as no params.
        deliver(level, "[" + levelName(level) + "] " + MessageFormat.format(pattern, params == null ? new Object[0] : params));
    }

    private void deliver(int level, String text) {
        if (executer != null) {
            executer.deliver(level, text);
            return;
        }
        // Only the processer that delivers keeps the maximum, so a processer run by an executer
        // keeps 0 here.
        if (level > maxLevel) {
            maxLevel = level;
        }
        if (messageHandler != null) {
            messageHandler.message(level, text);
        }
    }

    private static String levelName(int level) {
        return level >= LEVEL_FAT ? "FAT" : level >= LEVEL_ER1 ? "ER1" : level >= LEVEL_ER2 ? "ER2" : level >= LEVEL_WAR ? "WAR" : "MES";
    }
}
