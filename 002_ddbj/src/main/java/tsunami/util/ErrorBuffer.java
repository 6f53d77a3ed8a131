package tsunami.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages with their levels, kept together until they are copied to the shared buffer.
 */
public class ErrorBuffer {

    /**
     * levels and texts run in step: index i of each belongs to the same message.
     */
    private final List levels = new ArrayList();

    private final List texts = new ArrayList();

    /**
     * AppBase.addMessage looks the level up in its names, so use 1 to 4.
     */
    public void add(byte level, String text) {
        levels.add(new Byte(level));
        texts.add(text);
    }

    public int size() {
        return texts.size();
    }

    public byte getLevel(int index) {
        return ((Byte) levels.get(index)).byteValue();
    }

    public String getText(int index) {
        return (String) texts.get(index);
    }
}
