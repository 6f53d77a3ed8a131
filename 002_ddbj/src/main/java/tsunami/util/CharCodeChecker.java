package tsunami.util;

public class CharCodeChecker {

    /** True when every character of the text is ASCII. */
    public static boolean isASCII(String text) {
        for (int i = 0; i < text.length(); i++) {
            // Anything above 0x7F fails; an empty text counts as ASCII.
            if (text.charAt(i) > 0x7f) {
                return false;
            }
        }
        return true;
    }
}
