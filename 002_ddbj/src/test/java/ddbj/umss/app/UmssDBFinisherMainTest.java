/*
 * Runs UmssDBFinisherMain as its own java process against a fresh schema, using an annotation
 * table and a FASTA file written once into a temporary folder. It checks which entries get
 * finished, what goes to the ok and error reports and the rows written. It also checks the exit
 * status and usage text for option errors.
 */
package ddbj.umss.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import tsunami.dblib.TestDatabase;

/**
 * Runs UmssDBFinisherMain as its own process, as a user does, and reads its exit status.
 */
public class UmssDBFinisherMainTest {

    private static final String SCHEMA = "umss_test";

    private static File dir;

    private static File ann;

    private static File fasta;

    @BeforeClass
    public static void files() throws Exception {
        dir = Files.createTempDirectory("umss").toFile();
        ann = new File(dir, "ann.tsv");
        // AB300001 and AB300002 will exist in the database and AB399999 will not. The CDS row has
        // an empty first column and belongs to AB300001. The COMMON row names no entry.
        Files.write(ann.toPath(), Arrays.asList(new String[] {"COMMON\tSUBMITTER\t\tcontact\tTaro",
                "AB300001\tsource\t1..10\torganism\tHomo sapiens", "\tCDS\t1..9\tproduct\tx",
                "AB300002\tsource\t1..5\torganism\tHomo sapiens", "AB399999\tsource\t1..4\torganism\tHomo sapiens"}));
        fasta = new File(dir, "seq.fasta");
        // Only AB300001 and AB399999 have sequences, each ended by //. AB300001's 8 and 2 letters
        // add up to a length of 10.
        Files.write(fasta.toPath(), Arrays.asList(new String[] {">AB300001", "acgtacgt", "ac", "//", ">AB399999", "acgt", "//"}));
    }

    private static String[] run(String[] args) throws Exception {
        return TestDatabase.java(new String[0], UmssDBFinisherMain.class, args);
    }

    /**
     * Puts the connection options for SCHEMA in front of the remaining arguments. The schema is
     * passed as a currentSchema parameter inside the database name.
     */
    private static String[] db(String[] rest) {
        List args = new ArrayList(Arrays.asList(new String[] {"-H", "localhost", "-p", "5432", "-N",
                "ddbj?currentSchema=" + SCHEMA, "-U", TestDatabase.USER, "-P", TestDatabase.PASSWORD}));
        args.addAll(Arrays.asList(rest));
        return (String[]) args.toArray(new String[0]);
    }

    @Test
    public void finishesTheEntriesThatHaveASequenceAndOneRow() throws Exception {
        Connection conn = TestDatabase.newSchema(SCHEMA, new String[] {"insert into entry (accession) values ('AB300001'), ('AB300002')"});
        File ok = new File(dir, "ok.txt");
        File err = new File(dir, "err.txt");
        // -T gives the date that ends up as dist_date for each finished entry.
        String[] args = db(new String[] {"-x", ann.getPath(), "-s", fasta.getPath(), "-r", ok.getPath(), "-e", err.getPath(),
                "-D", "-T", "20261212"});
        String[] result = run(args);

        assertEquals(result[1], "2", result[0]);
        // Only AB300001 has both a sequence and a database row, so it is the only one finished.
        assertEquals(Arrays.asList(new String[] {"AB300001"}), Files.readAllLines(ok.toPath()));
        // AB300002 fails for lack of a sequence and AB399999 for lack of an entry.
        assertEquals(Arrays.asList(new String[] {"AB300002\tno sequence in " + fasta.getPath(), "AB399999\tno entry in the database"}),
                Files.readAllLines(err.toPath()));
        // seq_length 10 is the total of AB300001's two sequence lines.
        assertEquals("10|2026-12-12", TestDatabase.value(conn, "select seq_length || '|' || dist_date from entry where accession = 'AB300001'"));
        // AB300002 was not finished, so its length stays null.
        assertEquals(null, TestDatabase.value(conn, "select seq_length from entry where accession = 'AB300002'"));
        assertEquals("1|10|ddbj", TestDatabase.value(conn, "select ac_id || '|' || status || '|' || worker from dataflow"));
        // Exactly one dataflow row is written, for ac_id 1 only.
        assertEquals("1", TestDatabase.value(conn, "select count(*) from dataflow"));
        conn.close();
    }

    @Test
    public void optionRules() throws Exception {
        String[] version = run(new String[] {"-v"});
        assertEquals("0", version[0]);
        assertEquals("UmssDBFinisherMain Version: 1.02", version[1].trim());

        // -D without -T is refused, and the usage text names the date option.
        String[] noDate = run(db(new String[] {"-x", ann.getPath(), "-s", fasta.getPath(), "-D"}));
        assertEquals("1", noDate[0]);
        assertTrue(noDate[1], noDate[1].contains("usage: UmssDBFinisherMain") && noDate[1].contains("(today date)"));

        // A day that does not exist is refused with status 1.
        String[] badDate = run(db(new String[] {"-x", ann.getPath(), "-s", fasta.getPath(), "-D", "-T", "20260230"}));
        assertEquals("1", badDate[0]);

        // Leaving out the connection options is refused as well.
        String[] noDb = run(new String[] {"-x", ann.getPath(), "-s", fasta.getPath()});
        assertEquals("1", noDb[0]);

        String[] noFile = run(db(new String[] {"-x", new File(dir, "none.tsv").getPath(), "-s", fasta.getPath()}));
        assertEquals("1", noFile[0]);
        assertTrue(noFile[1], noFile[1].contains("File does not exist"));
    }
}
