/*
 * Stand-in for the getentry service, which can't be had here: a small HTTP server that answers
 * POST /getentry from the flat files shipped beside it (resources stubs/getentry/<database>/<accession>).
 * Start it with "java stubs.getentry.GetEntryServer [port]" (default 8089) and point a program at
 * it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
 */
package stubs.getentry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class GetEntryServer {

    private final HttpServer server;

    public GetEntryServer(int port) throws IOException {
        // Binds the loopback address only, so unlike the public getentry service it answers only
        // programs on the same machine.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/getentry", this::answer);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        BufferedReader body = new BufferedReader(new InputStreamReader(exchange.getRequestBody(), "UTF-8"));
        for (String line = body.readLine(); line != null; line = body.readLine()) {
            for (String pair : line.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        List<String> flatFile = read(form.get("database"), form.get("accession_number"));
        StringBuilder answer = new StringBuilder();
        if (flatFile != null) {
            for (String line : "fasta".equals(form.get("format")) ? toFasta(flatFile) : flatFile) {
                answer.append(line).append('\n');
            }
        }
        byte[] bytes = answer.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/plain");
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** The flat file from LOCUS through "//", or null when it isn't held. */
    private static List<String> read(String database, String accession) throws IOException {
        if (database == null || accession == null || !accession.matches("[A-Za-z0-9_.]+")) {
            return null;
        }
        // Unlike the public service, which serves its whole databases, this finds only entries
        // shipped as resources under this class's package; any other database or accession gives
        // null here and a 200 reply with no body.
        InputStream in = GetEntryServer.class.getResourceAsStream(database + "/" + accession);
        if (in == null) {
            return null;
        }
        List<String> lines = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            lines.add(line);
        }
        reader.close();
        return lines;
    }

    /** ">ENA|VERSION DEFINITION", then the ORIGIN bases without numbers or spaces. */
    static List<String> toFasta(List<String> flatFile) {
        String version = "";
        String definition = "";
        List<String> fasta = new ArrayList<>();
        boolean origin = false;
        for (String line : flatFile) {
            if (line.startsWith("VERSION")) {
                version = line.substring(12).trim().split("\\s+")[0];
            } else if (line.startsWith("DEFINITION")) {
                definition = line.substring(12).trim();
            } else if (line.startsWith("ORIGIN")) {
                origin = true;
            } else if (line.startsWith("//")) {
                origin = false;
            } else if (origin) {
                fasta.add(line.replaceAll("[\\d\\s]", ""));
            }
        }
        fasta.add(0, ">ENA|" + version + " " + definition);
        return fasta;
    }

    public static void main(String[] args) throws IOException {
        GetEntryServer server = new GetEntryServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("getentry stand-in on 127.0.0.1:" + server.getPort());
    }
}
