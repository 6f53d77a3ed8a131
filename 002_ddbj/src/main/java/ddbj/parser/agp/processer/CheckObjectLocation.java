package ddbj.parser.agp.processer;

import java.util.List;

/**
 * An object's lines follow each other: the first begins at 1, each begins right after the end of
 * the one before, and the part numbers run 1, 2, 3 and on.
 */
public class CheckObjectLocation extends AGPLineProcesser {

    private final CountFullLocation counter;

    public CheckObjectLocation(CountFullLocation counter) {
        this.counter = counter;
    }

    public boolean process(List cells, int lineNo) {
        return true;
    }

    /**
     * Runs at the entry's end and reads the counter's lines before its goNextEntry clears them.
     * For example 1..500 then 502..600 reports 502 where 501 was due. A number that didn't parse
     * (-1) isn't tested.
     */
    public void endOfEntry() {
        List locations = counter.getLocations();
        long end = 0;
        for (int i = 0; i < locations.size(); i++) {
            long[] location = (long[]) locations.get(i);
            Integer lineNo = new Integer((int) location[3]);
            if (location[0] > 0 && location[0] != end + 1) {
                throwER1("OBJECT_NOT_CONTINUOUS", new Object[] {lineNo, new Long(location[0]), new Long(end + 1)});
            }
            if (location[2] > 0 && location[2] != i + 1) {
                throwER1("PART_NUMBER_OUT_OF_ORDER", new Object[] {lineNo, new Long(location[2]), new Integer(i + 1)});
            }
            end = location[1];
        }
    }
}
