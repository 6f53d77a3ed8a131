package ddbj.parser.base;

import java.io.IOException;
import java.io.Writer;

/**
 * Where the processers' messages go.
 */
public interface IMessageHandler {

    /** One message of the given level. */
    void message(int level, String text);

    /** Also writes the messages to this writer (null: no more); the writer before it is flushed. */
    void setWriter(Writer writer) throws IOException;

    void flush();

    /**
     * Flushes and ends the writer; later messages still go to the console.
     */
    void close();
}
