package ddbj.parser.agp.processer;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the object coordinates and part numbers of an object's lines.
 */
public class CountFullLocation extends AGPLineProcesser {

    /** One long[] {object_beg, object_end, part_number, line number} a line; -1 for a bad number. */
    private final List locations = new ArrayList();

    public boolean process(List cells, int lineNo) {
        locations.add(new long[] {positive(cells, OBJECT_BEG), positive(cells, OBJECT_END), positive(cells, PART_NUMBER), lineNo});
        return true;
    }

    public void goNextEntry() {
        locations.clear();
    }

    /**
     * This is the live list, cleared at goNextEntry; read it before then.
     */
    public List getLocations() {
        return locations;
    }

    /** The object's length: the object_end of its last line. */
    public long getFullLength() {
        // 0 with no lines, and -1 when the last object_end didn't parse.
        return locations.isEmpty() ? 0 : ((long[]) locations.get(locations.size() - 1))[1];
    }
}
