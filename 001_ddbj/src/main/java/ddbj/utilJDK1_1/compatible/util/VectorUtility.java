package ddbj.utilJDK1_1.compatible.util;

import java.util.Vector;

public class VectorUtility {

    /**
     * The message texts of a Vector of String[2] {message, id}.
     */
    public static String[] toMsgFromVec(Vector vec) {
        // Only element 0 of each pair is kept and the id is dropped. Every element must be a
        // String[].
        String[] messages = new String[vec.size()];
        for (int i = 0; i < messages.length; i++) {
            messages[i] = ((String[]) vec.elementAt(i))[0];
        }
        return messages;
    }
}
