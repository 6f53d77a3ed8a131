package ddbj.util.database;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Text stored gzip-compressed in the database, as UTF-8.
 */
public class GzipedDataUtility {

    /**
     * The stream is neither finished nor closed here; the caller does that.
     */
    public static void compressGzip(GZIPOutputStream out, String text) throws IOException {
        out.write(text.getBytes("UTF-8"));
    }

    /** The whole text of the stream; the stream is closed. */
    public static String uncompressGzip(GZIPInputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // The loop reads until -1.
        for (int n = in.read(buf); n >= 0; n = in.read(buf)) {
            bytes.write(buf, 0, n);
        }
        in.close();
        // The bytes are decoded once at the end, so a character split across reads stays intact.
        return bytes.toString("UTF-8");
    }
}
