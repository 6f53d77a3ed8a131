/*
 * Sends each message to the console and, once a writer is set, to the writer too. All methods are
 * synchronized, so messages from several threads don't interleave.
 */
package ddbj.parser.base;

import java.io.IOException;
import java.io.PrintStream;
import java.io.Writer;

/**
 * Writes each message to the console and, when one is set, to a writer too.
 */
public class ConsoleMessageHandler implements IMessageHandler {

    private final PrintStream console;

    private Writer writer;

    public ConsoleMessageHandler() {
        this(System.out);
    }

    public ConsoleMessageHandler(PrintStream console) {
        this.console = console;
    }

    public synchronized void message(int level, String text) {
        console.println(text);
        if (writer != null) {
            try {
                writer.write(text);
                writer.write(System.getProperty("line.separator", "\n"));
            } catch (IOException iox) {
                console.println("cannot write the report: " + iox.getMessage());
                writer = null;
            }
        }
    }

    /**
     * Flushes first so that messages still buffered reach the writer they were written for. The
     * old writer is not closed.
     */
    public synchronized void setWriter(Writer writer) throws IOException {
        console.flush();
        if (this.writer != null) {
            this.writer.flush();
        }
        this.writer = writer;
    }

    public synchronized void flush() {
        console.flush();
        if (writer != null) {
            try {
                writer.flush();
            } catch (IOException iox) {
                console.println("cannot write the report: " + iox.getMessage());
            }
        }
    }

    public synchronized void close() {
        flush();
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException iox) {
                console.println("cannot close the report: " + iox.getMessage());
            }
            // Clearing the writer makes a second close do no more than flush the console.
            writer = null;
        }
    }
}
