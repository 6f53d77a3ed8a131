/*
 * Tests the AGP loader and writer. AGP2DBApplication stores AGP objects in the database and
 * reports bad lines, DB2AGPApplication writes them back as AGP files and CONTIG lines, and AGP2DB
 * run inside this JVM checks short inputs for the message of each rule. Both applications run as
 * separate java processes through TestDatabase.java, whose first result is compared with the exit
 * status and whose second serves as the failure message.
 */
package ddbj.parser.agp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

import ddbj.parser.base.ConsoleMessageHandler;
import tsunami.dblib.IConnector;
import tsunami.dblib.TestDatabase;

public class AGPApplicationsTest {

    private static final String SCHEMA = "agp_test";

    /**
     * These are the lines the writer must give back unchanged. The object mixes W, N, U and F
     * parts and both orientations.
     */
    private static final List OBJECT_1 = Arrays.asList(new String[] {"AP014001\t1\t5000\t1\tW\tBAAA01000001.1\t1\t5000\t+",
            "AP014001\t5001\t5100\t2\tN\t100\tscaffold\tyes\tpaired-ends",
            "AP014001\t5101\t8100\t3\tW\tBAAA01000002.1\t1\t3000\t-",
            "AP014001\t8101\t8200\t4\tU\t100\tcontig\tno\tna",
            "AP014001\t8201\t9200\t5\tF\tAB123456.1\t101\t1100\t+"});

    /**
     * The last component has the orientation ?, which must survive the round trip.
     */
    private static final List OBJECT_2 = Arrays.asList(new String[] {"AP014002\t1\t2000\t1\tW\tBAAA01000003.1\t1\t2000\t+",
            "AP014002\t2001\t2500\t2\tN\t500\trepeat\tyes\talign_genus;map",
            "AP014002\t2501\t4500\t3\tW\tBAAA01000004.1\t1\t2000\t?"});

    /**
     * This schema has no entries, so every object that check reads reports that no entry was
     * found. check strips that line.
     */
    private static Connection noEntries;

    @BeforeClass
    public static void emptySchema() throws Exception {
        noEntries = TestDatabase.newSchema("agp_check", new String[0]);
    }

    private static String[] run(Class main, String[] args) throws Exception {
        return TestDatabase.java(new String[0], main, args);
    }

    @Test
    public void storedObjectsComeBackAsTheSameLinesAndContigLines() throws Exception {
        Connection db = TestDatabase.newSchema(SCHEMA, new String[] {"insert into entry (accession) values ('AP014001'), ('AP014002'), ('AP014003')"});
        File dir = Files.createTempDirectory("agp").toFile();
        File agp = new File(dir, "in.agp");
        List lines = new ArrayList();
        lines.add("##agp-version\t2.0");
        lines.addAll(OBJECT_1);
        lines.addAll(OBJECT_2);
        lines.add("AP014003\t1\t100\t1\tW\tBAAA01000005.1\t1\t100\t+");
        // AP014003's gap pairs scaffold with linkage no, which the checks refuse, so this object
        // is not stored.
        lines.add("AP014003\t101\t200\t2\tN\t100\tscaffold\tno\tna");
        lines.add("AP014003\t201\t300\t3\tW\tBAAA01000006.1\t1\t100\t+");
        Files.write(agp.toPath(), lines);
        File report = new File(dir, "report.txt");
        String[] stored = run(AGP2DBApplication.class, new String[] {"-b", agp.getPath(), "-k", "localhost", "-U", TestDatabase.USER,
                "-P", TestDatabase.PASSWORD, "-D", SCHEMA, "-e", report.getPath()});

        assertEquals(stored[1], "4", stored[0]);
        String reported = new String(Files.readAllBytes(report.toPath()));
        assertTrue(reported, reported.contains("[ER1] line 11: gap_type \"scaffold\" does not go with linkage \"no\"."));
        // Only the two valid objects got contig rows.
        assertEquals("AP014001,AP014002", TestDatabase.value(db,
                "select string_agg(e.accession, ',' order by e.accession) from contig c join entry e using (ac_id)"));

        File list = new File(dir, "acc.txt");
        Files.write(list.toPath(), Arrays.asList(new String[] {"AP014001", "AP014002"}));
        File out = new File(dir, "agp-out");
        File ff = new File(dir, "ff-out");
        String[] written = run(DB2AGPApplication.class, new String[] {"-a", list.getPath(), "-b", out.getPath(), "-g", ff.getPath(),
                "-k", "localhost", "-U", TestDatabase.USER, "-P", TestDatabase.PASSWORD, "-D", SCHEMA});

        assertEquals(written[1], "0", written[0]);
        // The written AGP files match the input lines exactly, including the ? orientation.
        assertEquals(OBJECT_1, Files.readAllLines(new File(out, "AP014001.agp").toPath()));
        assertEquals(OBJECT_2, Files.readAllLines(new File(out, "AP014002.agp").toPath()));
        // The CONTIG line wraps with a twelve-space indent. A - component is written as
        // complement(...), and the U gap as gap(unk100).
        assertEquals(Arrays.asList(new String[] {"CONTIG      join(BAAA01000001.1:1..5000,gap(100),",
                "            complement(BAAA01000002.1:1..3000),gap(unk100),",
                "            AB123456.1:101..1100)"}), Files.readAllLines(new File(ff, "AP014001.ff").toPath()));
        // An N gap appears as gap(500), and the component with orientation ? is written without
        // complement.
        assertEquals(Arrays.asList(new String[] {"CONTIG      join(BAAA01000003.1:1..2000,gap(500),BAAA01000004.1:1..2000)"}),
                Files.readAllLines(new File(ff, "AP014002.ff").toPath()));

        // Without the database options the loader exits with 255 and names the first option it
        // needs.
        String[] noDatabase = run(AGP2DBApplication.class, new String[] {"-b", agp.getPath()});
        assertEquals("255", noDatabase[0]);
        assertTrue(noDatabase[1], noDatabase[1].contains("Option -k is required."));
        db.close();
    }

    /** The messages of a check of the lines against a schema without entries; the lines that say so are left out. */
    private static String check(String lines) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        AGP2DB tool = new AGP2DB();
        tool.setMessageHandler(new ConsoleMessageHandler(new PrintStream(out, true)));
        tool.setConnector(new IConnector() {
            public boolean getStatus() {
                return true;
            }

            public Properties getConnectionProperty() {
                return new Properties();
            }

            public Connection getConnection() {
                return noEntries;
            }
        });
        tool.setReader(new BufferedReader(new StringReader(lines)));
        tool.run();
        // The regex removes each entries-not-found message with the whitespace after it, and trim
        // drops what is left at the ends.
        return out.toString().replaceAll("\\[ER1\\] \\S+: 0 entries found; exactly one is needed\\.\\s*", "").trim();
    }

    private static void assertReports(String expected, String lines) {
        String messages = check(lines);
        assertTrue(messages, messages.contains(expected));
    }

    @Test
    public void columnsAndCoordinates() {
        assertReports("[ER1] line 1: an AGP line has 9 columns, this one has 8.", "X\t1\t10\t1\tW\tC1.1\t1\t10");
        assertReports("[ER1] line 1: object_beg must be a positive integer: \"a\".", "X\ta\t10\t1\tW\tC1.1\t1\t10\t+");
        assertReports("[ER1] line 1: the object begin is after its end.", "X\t10\t1\t1\tW\tC1.1\t1\t10\t+");
        // The first part ends at 10, so the next part must begin at 11.
        assertReports("[ER1] line 2: object_beg is 12, it must be 11.", "X\t1\t10\t1\tW\tC1.1\t1\t10\t+\nX\t12\t20\t2\tW\tC2.1\t1\t9\t+");
        assertReports("[ER1] line 2: part_number is 3, it must be 2.", "X\t1\t10\t1\tW\tC1.1\t1\t10\t+\nX\t11\t20\t3\tW\tC2.1\t1\t10\t+");
        // The object span 1..10 is 10 long, but the component span 2..10 is only 9.
        assertReports("[ER1] line 1: the object part is 10 long, its component or gap 9.", "X\t1\t10\t1\tW\tC1.1\t2\t10\t+");
        assertReports("[ER1] line 1: the component begin is after its end.", "X\t1\t10\t1\tW\tC1.1\t10\t1\t+");
    }

    @Test
    public void componentColumns() {
        assertReports("[ER1] line 1: component_type \"Q\" is not allowed.", "X\t1\t10\t1\tQ\tC1.1\t1\t10\t+");
        assertReports("[ER1] line 1: orientation \"x\" is not allowed.", "X\t1\t10\t1\tW\tC1.1\t1\t10\tx");
    }

    @Test
    public void gapColumns() {
        String head = "X\t1\t10\t1\tW\tC1.1\t1\t10\t+";
        assertReports("[ER1] line 2: gap_type \"hole\" is not allowed.", head + "\nX\t11\t110\t2\tN\t100\thole\tno\tna");
        assertReports("[ER1] line 2: linkage \"maybe\" is not allowed.", head + "\nX\t11\t110\t2\tN\t100\tcontig\tmaybe\tna");
        // A U gap must be 100 long; the span 11..60 and the gap column both say 50.
        assertReports("[ER1] line 2: a gap of unknown length (U) has the length 100, not 50.", head + "\nX\t11\t60\t2\tU\t50\tcontig\tno\tna");
        assertReports("[ER1] line 2: linkage_evidence \"map;guess\" is not allowed.", head + "\nX\t11\t110\t2\tN\t100\tscaffold\tyes\tmap;guess");
        assertReports("[ER1] line 2: gap_type \"telomere\" does not go with linkage \"yes\".", head + "\nX\t11\t110\t2\tN\t100\ttelomere\tyes\tmap");
        assertReports("[ER1] line 2: linkage \"yes\" does not go with linkage_evidence \"na\".", head + "\nX\t11\t110\t2\tN\t100\trepeat\tyes\tna");
        assertReports("[ER1] line 2: linkage \"no\" does not go with linkage_evidence \"map\".", head + "\nX\t11\t110\t2\tN\t100\trepeat\tno\tmap");
        // An object made only of a gap gives a warning and no CONTIG line, and no error.
        assertEquals("[WAR] no CONTIG line is made for an object without a component (1 parts).",
                check("X\t1\t100\t1\tN\t100\tcontig\tno\tna"));
        // A contamination gap with no and na between two components passes every check and prints
        // nothing.
        assertEquals("", check(head + "\nX\t11\t110\t2\tN\t100\tcontamination\tno\tna\nX\t111\t120\t3\tW\tC2.1\t1\t10\t-"));
    }
}
