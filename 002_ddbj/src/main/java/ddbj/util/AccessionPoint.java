package ddbj.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One accession number: a letter prefix and a zero-padded number.
 */
public class AccessionPoint {

    /**
     * The whole text must be upper-case letters then digits, e.g. "AB000123" gives prefix "AB" and
     * digits "000123".
     */
    private static final Pattern FORM = Pattern.compile("([A-Z]+)(\\d+)");

    private final String prefix;

    private final String digits;

    private AccessionPoint(String prefix, String digits) {
        this.prefix = prefix;
        this.digits = digits;
    }

    /** The accession, or null when the text is not one. */
    public static AccessionPoint set(String accession) {
        // Null is treated as no match, and surrounding spaces are trimmed.
        Matcher m = FORM.matcher(accession == null ? "" : accession.trim());
        return m.matches() ? new AccessionPoint(m.group(1), m.group(2)) : null;
    }

    public String getPrefix() {
        return prefix;
    }

    public long getNumber() {
        return Long.parseLong(digits);
    }

    /** The accession of this prefix and width with another number. */
    AccessionPoint withNumber(long number) {
        String text = String.valueOf(number);
        while (text.length() < digits.length()) {
            text = "0" + text;
        }
        return new AccessionPoint(prefix, text);
    }

    int width() {
        return digits.length();
    }

    public String toString() {
        return prefix + digits;
    }
}
