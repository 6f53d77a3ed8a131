package ddbj.parser.base;

/**
 * Checks each cell of each line.
 */
public interface ICellProcesser {

    /** Says whether the cell passed; column counts from 0. */
    boolean processCell(String cell, int column, int lineNo);
}
