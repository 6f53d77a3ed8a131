/*
 * Fetches one entry as flat-file text from the entry service. getFF picks a database option from
 * the accession's leading capital letters, posts a form-style query over a URLConnection, then
 * reads the reply line by line. The reply must start with a LOCUS line, and reading stops at a
 * line holding only "//", which is left out. Each kept line ends with the platform line separator.
 * main runs one sample lookup and prints it.
 */
package ddbj.util.net;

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

public class GetEntry implements GetEntryEnv {

    public GetEntry() {
    }

    /**
     * Throws QueryNotFoundException when the reply is empty and ParseException when its first line
     * is not a LOCUS line; network errors surface as IOException.
     */
    public String getFF(String accession) throws IOException, ParseException, QueryNotFoundException {
        URL url = new URL(BASEURL);

        URLConnection con = url.openConnection();
        // Output must be enabled before getOutputStream is called, since the query travels in the
        // request body.
        con.setDoOutput(true);
        con.setAllowUserInteraction(false);

        PrintStream ps = null;

        //check acession number DB
        Pattern accP = Pattern.compile("^[A-Z]+");
        // The pattern is anchored, so only leading capitals count: "AB600001" gives "AB", while a
        // name starting with a digit or lower-case letter gives an empty prefix.
        Matcher acM = accP.matcher(accession);
        String acStr = "";
        if (acM.find()) {
            acStr = acM.group();
        }

        String dbOption = "";
        // Four letters select DB_WGS and zero to three select DB_DDBJ; with five or more, dbOption
        // stays empty and the body starts with "&".
        if (acStr.length() == 4) {
            dbOption = DB_WGS;
        } else if (acStr.length() < 4) {
            dbOption = DB_DDBJ;
        }

        ps = new PrintStream(con.getOutputStream());
        ps.print(dbOption + "&" + "accession_number=" + accession);

        // Closing flushes the query body, which has to be complete before getInputStream reads the
        // reply.
        ps.close();

        // read header
        StringBuffer ff = new StringBuffer();

        BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));

        try {
            String line = null;
            // check it's effective FlatFile
            if ((line = br.readLine()) != null) {
                if (!line.startsWith("LOCUS")) {
                    throw new ParseException("Invalid FF header: " + line, 0);
                }
            } else {
                throw new QueryNotFoundException("FlatFile is not found in GetEntry : " + accession);
            }

            ff.append(line);
            ff.append(System.getProperty("line.separator"));

            // Stops at end of stream or at the "//" terminator, whichever comes first.
            while ((line = br.readLine()) != null && !line.equals("//")) {
                ff.append(line);
                ff.append(System.getProperty("line.separator"));
            }
        } finally {
            br.close();
        }

        return ff.toString();
    }

    public static void main(String[] args) {
        GetEntry ge = new GetEntry();

        try {
            // The prefix "AB" has two letters, so this lookup goes to DB_DDBJ.
            String ff = ge.getFF("AB600001");

            System.out.println(ff);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
