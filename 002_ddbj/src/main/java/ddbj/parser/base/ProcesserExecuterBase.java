/*
 * Runs tab-separated input through the processers it holds and groups consecutive lines into
 * entries by one cell. For each line, the line processers run first, then the cell processers on
 * each cell, then the entry processers. When the entry cell changes, every entry processer gets
 * endOfEntry() and then goNextEntry() before any processer sees the new line. Processers added
 * here raise their messages through this executer, so its getMaxLevel() covers them.
 */
package ddbj.parser.base;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads tab-separated lines, skipping comment lines ("#"), and hands each line to the line
 * processers, each cell to the cell processers and each line to the entry processers, which also
 * hear where each entry (consecutive lines with the same entry cell) ends.
 */
public abstract class ProcesserExecuterBase extends ProcesserBase {

    private BufferedReader reader;

    private int entryCellPosition = 0;

    private final List lineProcessers = new ArrayList();

    private final List cellProcessers = new ArrayList();

    private final List entryProcessers = new ArrayList();

    public void setReader(BufferedReader reader) {
        this.reader = reader;
    }

    public void setEntryCellPosition(int position) {
        this.entryCellPosition = position;
    }

    public void addLineProcesser(ILineProcesser processer) {
        lineProcessers.add(adopt(processer));
    }

    public void addCellProcesser(ICellProcesser processer) {
        cellProcessers.add(adopt(processer));
    }

    public void addEntryProcesser(IEntryProcesser processer) {
        entryProcessers.add(adopt(processer));
    }

    /**
     * Excludes the executer itself, which would otherwise hand its messages on to itself without
     * end.
     */
    private Object adopt(Object processer) {
        if (processer instanceof ProcesserBase && processer != this) {
            ((ProcesserBase) processer).setExecuter(this);
        }
        return processer;
    }

    public void run() {
        if (reader == null) {
            return;
        }
        try {
            String entry = null;
            int lineNo = 0;
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                // Comment lines are still counted, so the reported numbers match the lines of the
                // file.
                lineNo++;
                if (line.startsWith("#")) {
                    continue;
                }
                // The -1 keeps trailing empty cells: "a\tb\t" gives three cells, not two, so
                // CheckAGPFileFormat's count sees them.
                List cells = Arrays.asList(line.split("\t", -1));
                // A line too short to hold the entry cell gets "", so such lines form one entry
                // together.
                String cell = cells.size() > entryCellPosition ? (String) cells.get(entryCellPosition) : "";
                // The first line has no entry before it, so goNextEntry is never called before the
                // first entry and processers begin from their initial state.
                if (entry != null && !entry.equals(cell)) {
                    endOfEntry();
                    for (int i = 0; i < entryProcessers.size(); i++) {
                        ((IEntryProcesser) entryProcessers.get(i)).goNextEntry();
                    }
                }
                entry = cell;
                for (int i = 0; i < lineProcessers.size(); i++) {
                    ((ILineProcesser) lineProcessers.get(i)).process(cells, lineNo);
                }
                for (int c = 0; c < cells.size(); c++) {
                    for (int i = 0; i < cellProcessers.size(); i++) {
                        ((ICellProcesser) cellProcessers.get(i)).processCell((String) cells.get(c), c, lineNo);
                    }
                }
                // Entry processers run last, so a line's checks have all spoken before
                // MakeContigLine or the counters take it.
                for (int i = 0; i < entryProcessers.size(); i++) {
                    ((IEntryProcesser) entryProcessers.get(i)).process(cells, lineNo);
                }
            }
            // The last entry has no line after it, so it is closed here. An empty input has no
            // entry and gets no endOfEntry.
            if (entry != null) {
                endOfEntry();
            }
        } catch (IOException iox) {
            // On a read failure the current entry never gets its endOfEntry.
            throwFAT("SYSTEM_ERROR", new Object[] {getClass().getSimpleName()});
            addStackTrace(iox);
        }
    }

    private void endOfEntry() {
        for (int i = 0; i < entryProcessers.size(); i++) {
            ((IEntryProcesser) entryProcessers.get(i)).endOfEntry();
        }
    }
}
