/*
 * Counts an entry's component and gap lines; MakeContigLine reads the counts in endOfEntry, which
 * the executer calls before goNextEntry resets them.
 */
package ddbj.parser.agp.processer;

import java.util.List;

/**
 * Counts an object's component lines and gap lines.
 */
public class CountComponentType extends AGPLineProcesser {

    private int components;

    private int gaps;

    /**
     * A line whose type is neither kind is counted in neither total.
     */
    public boolean process(List cells, int lineNo) {
        if (isComponent(cells)) {
            components++;
        } else if (isGap(cells)) {
            gaps++;
        }
        return true;
    }

    public void goNextEntry() {
        components = 0;
        gaps = 0;
    }

    public int getComponentCount() {
        return components;
    }

    public int getGapCount() {
        return gaps;
    }
}
