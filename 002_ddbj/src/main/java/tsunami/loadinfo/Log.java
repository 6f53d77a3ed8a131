package tsunami.loadinfo;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * The run's log, appended to a file: a header with the date, the application and its arguments,
 * then the lines that the run writes.
 */
public class Log {

	private PrintWriter writer;

	public Log(String fileName, String application, String[] args) {
		try {
			// Appends, and println flushes itself.
			writer = new PrintWriter(new FileWriter(fileName, true), true);
		} catch (IOException iox) {
			iox.printStackTrace();
			// A file that can't be opened sends the log to System.err instead.
			writer = new PrintWriter(System.err, true);
		}
		StringBuffer header = new StringBuffer("==== ").append(new Date()).append(' ').append(application);
		for (int i = 0; i < args.length; i++) {
			header.append(' ').append(args[i]);
		}
		writer.println(header);
	}

	public void write(String text) {
		// print does not flush by itself, hence the flush.
		writer.print(text);
		writer.flush();
	}

	public void writeln(String text) {
		writer.println(text);
	}

	/** Logs the text and the status, then ends the program with that status. */
	public void write_exit(String text, int status) {
		writer.println(text);
		writer.println("exit " + status);
		// Closed before exit so the last lines reach the file.
		close();
		System.exit(status);
	}

	public void close() {
		writer.flush();
		writer.close();
	}
}
