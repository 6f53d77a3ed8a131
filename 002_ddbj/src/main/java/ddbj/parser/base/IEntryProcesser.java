package ddbj.parser.base;

/**
 * Takes the lines of an entry (consecutive lines with the same entry cell) one by one, then
 * hears endOfEntry(), then goNextEntry() before the next entry starts.
 */
public interface IEntryProcesser extends ILineProcesser {

    /**
     * Called after the entry's last line. For the file's last entry, no goNextEntry follows.
     */
    void endOfEntry();

    void goNextEntry();
}
