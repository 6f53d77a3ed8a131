package ddbj.util;

/**
 * A run of accessions of one prefix, written "AB000001-AB000003"; a single accession is a range
 * of one.
 */
public class AccessionRange {

    private final AccessionPoint head;

    private final AccessionPoint tail;

    private AccessionRange(AccessionPoint head, AccessionPoint tail) {
        this.head = head;
        this.tail = tail;
    }

    /** The range, or null when the text is not one. */
    public static AccessionRange set(String range) {
        if (range == null) {
            return null;
        }
        // The first dash splits head from tail.
        int dash = range.indexOf('-');
        AccessionPoint head = AccessionPoint.set(dash < 0 ? range : range.substring(0, dash));
        AccessionPoint tail = dash < 0 ? head : AccessionPoint.set(range.substring(dash + 1));
        // Both ends need the same prefix and digit width, and head no greater than tail, so
        // "AB1-AB01" is rejected.
        if (head == null || tail == null || !head.getPrefix().equals(tail.getPrefix())
                || head.width() != tail.width() || head.getNumber() > tail.getNumber()) {
            return null;
        }
        return new AccessionRange(head, tail);
    }

    /** Each accession of the range, or null when the text is not a range. */
    public static AccessionPoint[] exfoliate(String range) {
        AccessionRange set = set(range);
        if (set == null) {
            return null;
        }
        AccessionPoint[] points = new AccessionPoint[set.length()];
        for (int i = 0; i < points.length; i++) {
            // Every point keeps the head's width.
            points[i] = set.head.withNumber(set.head.getNumber() + i);
        }
        return points;
    }

    public AccessionPoint getHead() {
        return head;
    }

    public AccessionPoint getTail() {
        return tail;
    }

    /** The number of accessions in the range. */
    public int length() {
        // For "AB000001-AB000003" this is 3 - 1 + 1 = 3.
        return (int) (tail.getNumber() - head.getNumber() + 1);
    }
}
