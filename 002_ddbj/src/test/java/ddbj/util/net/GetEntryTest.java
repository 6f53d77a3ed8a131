/*
 * Sets the JVM's http proxy properties to a local GetEntryServer, so GetEntry and
 * GetEntrySequenceRetriever send their requests there. The tests check the flat file and sequences
 * they read back, and the errors for an unknown accession or an answer that is not a flat file.
 * One test switches the proxy to a second local server that answers HTML, then switches it back.
 */
package ddbj.util.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.ParseException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import ddbj.util.nuc.GetEntrySequenceRetriever;
import ddbj.util.nuc.exception.QueryNotFoundException;
import stubs.getentry.GetEntryServer;

/**
 * GetEntry and GetEntrySequenceRetriever reach the getentry stand-in through the JVM's proxy
 * settings, as the README runs them.
 */
public class GetEntryTest {

    private static GetEntryServer standIn;

    @BeforeClass
    public static void startStandIn() throws Exception {
        // Port 0 lets the system choose a free port, which getPort reports.
        standIn = new GetEntryServer(0);
        useProxy(standIn.getPort());
    }

    /**
     * The proxy settings are JVM-wide system properties, so they are cleared once this class is
     * done.
     */
    @AfterClass
    public static void clearProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static void useProxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    @Test
    public void getFFReturnsTheFlatFileWithoutItsTerminator() throws Exception {
        // The request goes through the proxy settings rather than a direct connection to the
        // server.
        String ff = new GetEntry().getFF("AB600001");
        assertTrue(ff, ff.startsWith("LOCUS       AB600001"));
        assertTrue(ff, ff.contains("121 ctagctaaac"));
        // The flat file's // terminator is removed by getFF.
        assertTrue(ff, !ff.contains("//"));
    }

    @Test
    public void retrieverHoldsVersionedNameAndSequenceOfDdbjAndWgsEntries() throws Exception {
        GetEntrySequenceRetriever ddbj = new GetEntrySequenceRetriever("AB600002");
        // The retriever returns the accession with its version appended.
        assertEquals("AB600002.2", ddbj.getVerName());
        assertEquals(70, ddbj.getSequence().length());
        assertTrue(ddbj.getSequence().startsWith("ggccttaagg"));
        // A WGS-style accession goes through the same retriever.
        GetEntrySequenceRetriever wgs = new GetEntrySequenceRetriever("ABCD01000001");
        assertEquals("ABCD01000001.1", wgs.getVerName());
        assertEquals("acgtacgtacgtacgtacgtttttaaaaccccggggaaaa", wgs.getSequence());
    }

    @Test
    public void emptyAnswersAndWrongFirstLinesAreErrors() throws Exception {
        try {
            // An unknown accession raises QueryNotFoundException both here and in the retriever.
            new GetEntry().getFF("AB999999");
            fail();
        } catch (QueryNotFoundException expected) {
        }
        try {
            new GetEntrySequenceRetriever("AB999999");
            fail();
        } catch (QueryNotFoundException expected) {
        }
        // Every request to this server gets status 200 with an HTML body. The failure must
        // therefore come from the content, not from the HTTP status.
        HttpServer wrong = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        wrong.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = "<html>maintenance</html>\n".getBytes();
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        wrong.start();
        useProxy(wrong.getAddress().getPort());
        try {
            try {
                new GetEntry().getFF("AB600001");
                fail();
            } catch (ParseException expected) {
            }
            try {
                new GetEntrySequenceRetriever("AB600001");
                fail();
            } catch (ParseException expected) {
            }
        } finally {
            wrong.stop(0);
            useProxy(standIn.getPort());
        }
    }
}
