package ddbj.parser.agp.processer;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes an object's flat-file CONTIG line: join( of its parts, a component as
 * accession:from..to (complement(...) when it is reversed), a gap as gap(n), or gap(unkn) when its
 * length is unknown, wrapped at 79 columns as flat files wrap it.
 */
public class MakeContigLine extends AGPLineProcesser {

    private static final String HEAD = "CONTIG      ";

    private static final String INDENT = "            ";

    private static final int WIDTH = 79;

    private final Writer writer;

    private final CountFullLocation locationCounter;

    private final CountComponentType componentCounter;

    private final String lineFeed;

    /**
     * One CONTIG item for each line of the entry, in file order.
     */
    private final List items = new ArrayList();

    public MakeContigLine(Writer writer, CountFullLocation locationCounter, CountComponentType componentCounter, String lineFeed) {
        this.writer = writer;
        this.locationCounter = locationCounter;
        this.componentCounter = componentCounter;
        this.lineFeed = lineFeed;
    }

    /** Takes the line's part; false when the line can't give one. */
    public boolean process(List cells, int lineNo) {
        if (isComponent(cells)) {
            long begin = positive(cells, COMPONENT_BEG);
            long end = positive(cells, COMPONENT_END);
            String id = cell(cells, COMPONENT_ID);
            if (begin < 0 || end < 0 || id.length() == 0) {
                return false;
            }
            String location = id + ":" + begin + ".." + end;
            // Only "-" gives complement(...); +, ?, 0 and na keep the forward form, e.g. X:1..500.
            items.add("-".equals(cell(cells, ORIENTATION)) ? "complement(" + location + ")" : location);
        } else if (isGap(cells)) {
            long length = positive(cells, GAP_LENGTH);
            if (length < 0) {
                return false;
            }
            // A U gap of 100 reads gap(unk100); an N gap of 50 reads gap(50).
            items.add("gap(" + ("U".equals(cell(cells, COMPONENT_TYPE)) ? "unk" : "") + length + ")");
        } else {
            return false;
        }
        return true;
    }

    /** Writes the line; an object without a component, or whose parts don't reach its length, has none. */
    public void endOfEntry() {
        // A line that gave no item leaves items short of the two counts, so the entry gets a
        // warning instead of a partial join. The counters must see the same lines as this
        // processer.
        if (componentCounter.getComponentCount() == 0 || items.size() != componentCounter.getComponentCount() + componentCounter.getGapCount()
                || locationCounter.getFullLength() <= 0) {
            throwWAR("NO_CONTIG_LINE", new Object[] {new Integer(items.size())});
            return;
        }
        StringBuffer text = new StringBuffer(HEAD);
        int lineStart = 0;
        for (int i = 0; i < items.size(); i++) {
            String item = (i == 0 ? "join(" : "") + items.get(i) + (i == items.size() - 1 ? ")" : ",");
            // Measured from the start of the current line, HEAD or INDENT included. An item that
            // would pass column 79 starts a new line, but an item longer than 67 characters still
            // runs past it.
            if (text.length() - lineStart + item.length() > WIDTH) {
                text.append(lineFeed);
                lineStart = text.length();
                text.append(INDENT);
            }
            text.append(item);
        }
        try {
            // Flushed at once so that each entry's line reaches the writer before the next entry's
            // line.
            writer.write(text.toString());
            writer.flush();
        } catch (IOException iox) {
            // The stack trace follows the FAT message, at MES level.
            throwFAT("SYSTEM_ERROR", new Object[] {"MakeContigLine"});
            addStackTrace(iox);
        }
    }
}
