/*
 * Fetches the FASTA form of one accession and keeps it. The constructor stores the name and calls
 * retrieve at once, so a built object already holds the sequence; otherwise construction fails
 * with the thrown exception. retrieve picks the database from the accession's letter prefix, adds
 * the FASTA format option and checks that the reply starts with ">". It takes the versioned name
 * from that header and joins all later lines, without separators, into one sequence string.
 */
package ddbj.util.nuc;

import ddbj.util.net.GetEntryEnv;
import ddbj.util.nuc.exception.QueryNotFoundException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GetEntrySequenceRetriever implements SequenceRetriever, GetEntryEnv {
    protected final String name;

    /**
     * Set by retrieve to the header text between the first "|" and the first space.
     */
    protected String vername;

    /**
     * Sequence lines joined with no line breaks, stopping before any "//" line.
     */
    protected String sequence;

    /**
     *
     * @param name
     * @throws java.io.IOException
     * @throws ddbj.util.nuc.exception.QueryNotFoundException
     * @throws java.text.ParseException
     */
    public GetEntrySequenceRetriever(String name) throws IOException, QueryNotFoundException, ParseException {
        this.name = name;
        retrieve();
    }

    @Override
    public String getName() {
        return name;
    }

    public String getVerName() {
        return vername;
    }

    @Override
    public String getSequence() {
        return sequence;
    }

    /**
     * Do retrieve accessino number sequence data from gentry.
     * <br />
     * @throws java.io.IOException
     * @throws ddbj.util.nuc.exception.QueryNotFoundException
     * @throws java.text.ParseException
     */
    public void retrieve() throws IOException, QueryNotFoundException, ParseException {
        URL url = new URL(BASEURL);

        URLConnection con = url.openConnection();
        con.setDoOutput(true);
        con.setAllowUserInteraction(false);

        PrintStream ps = null;

        //check acession number DB
        Pattern accP = Pattern.compile("^[A-Z]+");
        Matcher acM = accP.matcher(name);
        String acStr = "";
        if (acM.find()) {
            acStr = acM.group();
        }

        String dbOption = "";
        // Four capital letters pick DB_WGS, zero to three pick DB_DDBJ, and five or more send no
        // database option.
        if (acStr.length() == 4) {
            dbOption = DB_WGS;
        } else if (acStr.length() < 4) {
            dbOption = DB_DDBJ;
        }

        // Example: for "AB600001" the body is
        // "database=ddbj&accession_number=AB600001&format=fasta".
        String queryStr = dbOption + "&" + "accession_number=" + name + "&" + FORMAT_FASTA;
        ps = new PrintStream(con.getOutputStream());
        ps.print(queryStr);
        ps.close();

        // read header
        StringBuffer seq = new StringBuffer();

        BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));

        try {
            String line = null;
            // check it's effective FASTA
            if ((line = br.readLine()) != null) {
                if (!line.startsWith(">")) {
                    throw new ParseException("Invalid FASTA header: " + line, 0);
                }
            } else {
                // An empty reply is reported as the query not being found.
                throw new QueryNotFoundException("can't find your query\u3000" + name);
            }

            // For a header like ">x|AB1.1 text", pos1 is 2 and pos2 is 8, so vername becomes
            // "AB1.1". With no "|", pos1 is -1 and the name starts at index 0, taking in ">". With
            // no space, pos2 is -1 and substring throws StringIndexOutOfBoundsException.
            int pos1 = line.indexOf("|");
            int pos2 = line.indexOf(" ");

            vername = line.substring(pos1 + 1, pos2);

            while ((line = br.readLine()) != null && !line.equals("//")) {
                seq.append(line);
            }
        } finally {
            br.close();
        }

        sequence = seq.toString();
    }
}
