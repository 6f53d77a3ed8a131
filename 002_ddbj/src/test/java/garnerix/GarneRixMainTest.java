/*
 * Runs GarneRixMain in the same JVM against a freshly seeded schema, then checks both what it
 * printed and what it changed in the database. Each test calls seed first, because run reads that
 * schema. run swaps System.out for a buffer before it builds the program, and restore puts the
 * saved stream back after every test.
 */
package garnerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;

import org.junit.After;
import org.junit.Test;

import tsunami.dblib.TestDatabase;
import tsunami.util.base.AppBase;

public class GarneRixMainTest {

    /**
     * seed drops and recreates this schema, so each test starts from the same rows.
     */
    private static final String SCHEMA = "garnerix_test";

    /**
     * Saved when the test object is built, so restore can undo the System.setOut that run
     * performs.
     */
    private final PrintStream stdout = System.out;

    @After
    public void restore() {
        System.setOut(stdout);
        // AppBase is called statically, so anything it gathered during one run would otherwise
        // carry over into the next test.
        AppBase.clear();
    }

    private static Connection seed() throws Exception {
        // uo_id 1 ('Homo sapiens') matches the name of taxon 9606. uo_id 2 matches no name. uo_id
        // 3 ('mouse') matches taxon 10090 but has status 1005 rather than 1004. Sources 11 and 12
        // point at uo_id 1, 13 at uo_id 2 and 14 at uo_id 3, and entry 2 already has the HUM
        // division.
        return TestDatabase.newSchema(SCHEMA, new String[] {"insert into utax_nodes values (9606, 'PRI'), (10090, 'ROD')",
                "insert into utax_names values (9606, 'Homo sapiens'), (10090, 'Mus musculus'), (10090, 'mouse')",
                "insert into entry (ac_id, accession) values (1, 'AB000001'), (2, 'AB000002'), (3, 'AB000003'), (4, 'AB000004')",
                "insert into division values (2, 'HUM', 1)",
                "insert into utax_undef (uo_id, uo_name, uu_status) values (1, 'Homo sapiens', 1004), (2, 'Unknown organism', 1004), (3, 'mouse', 1005)",
                "insert into source (ft_id, ac_id, uo_id) values (11, 1, 1), (12, 2, 1), (13, 3, 2), (14, 4, 3)"});
    }

    private static String run(String[] args) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush makes each println reach the buffer before the constructor returns and the
        // buffer is read.
        System.setOut(new PrintStream(out, true));
        // The constructor performs the whole run; there is nothing further to call.
        new GarneRixMain(args);
        return out.toString();
    }

    @Test
    public void relinksOnlyTheResolvedUndefinedOrganism() throws Exception {
        Connection db = seed();
        String out = run(new String[] {"-Slocalhost", "-D" + SCHEMA, "-U" + TestDatabase.USER, "-P" + TestDatabase.PASSWORD});

        assertTrue(out, out.contains("AB000001\tHomo sapiens\t9606\t1\tPRI"));
        // a division that the entry already had is kept
        assertTrue(out, out.contains("AB000002\tHomo sapiens\t9606\t1\tHUM"));
        // Splitting on "\t9606\t" and subtracting one counts its occurrences. Exactly two lines
        // are printed, for entries 1 and 2, so uo_id 2 and uo_id 3 produced no output.
        assertEquals(out, 2, out.split("\t9606\t").length - 1);
        // Only uo_id 1 gains the taxon and moves from 1004 to 1002; uo_id 3 stays unlinked even
        // though its name matches taxon 10090.
        assertEquals("9606|1002", TestDatabase.value(db, "select ut_id || '|' || uu_status from utax_undef where uo_id = 1"));
        assertEquals("0|1004", TestDatabase.value(db, "select ut_id || '|' || uu_status from utax_undef where uo_id = 2"));
        assertEquals("0|1005", TestDatabase.value(db, "select ut_id || '|' || uu_status from utax_undef where uo_id = 3"));
        // A relinked source has ut_id set and its uo_id reset to 0, while source 13 keeps pointing
        // at uo_id 2.
        assertEquals("9606|0", TestDatabase.value(db, "select ut_id || '|' || uo_id from source where ft_id = 11"));
        assertEquals("0|2", TestDatabase.value(db, "select ut_id || '|' || uo_id from source where ft_id = 13"));
        assertEquals("PRI|1", TestDatabase.value(db, "select division || '|' || div_status from division where ac_id = 1"));
        assertEquals("HUM", TestDatabase.value(db, "select division from division where ac_id = 2"));
        assertEquals("2", TestDatabase.value(db, "select count(*) from entry where last_update is not null"));
        // The program removes its own login row before it ends.
        assertEquals("0", TestDatabase.value(db, "select count(*) from db_login"));
        db.close();
    }

    @Test
    public void anOpenLoginIsDisconnectedByForceAndTheRunEnds() throws Exception {
        Connection db = seed();
        // An existing login row under the GarneRix name makes the run stop before it changes
        // anything.
        db.createStatement().execute("insert into db_login values ('GarneRix-old', 'ddbj', 'elsewhere', 'GarneRix', '2026-01-02 03:04:05.678')");
        String out = run(new String[] {"-Slocalhost", "-D" + SCHEMA, "-U" + TestDatabase.USER, "-P" + TestDatabase.PASSWORD});

        assertTrue(out, out.contains("MultiPlexLoginException"));
        assertTrue(out, out.contains("Forcibly disconnected"));
        assertEquals("0", TestDatabase.value(db, "select count(*) from db_login"));
        // The status of uo_id 1 is still the seeded 1004, so nothing was relinked.
        assertEquals("1004", TestDatabase.value(db, "select uu_status from utax_undef where uo_id = 1"));
        db.close();
    }

    @Test
    public void missingArgumentsPrintTheUsage() {
        // -P is missing, so the program prints its usage instead of connecting.
        String out = run(new String[] {"-Slocalhost", "-Dx", "-Uu"});
        assertTrue(out, out.contains("Usage: GarneRix -Sserver -Ddbname -Uname -Ppass"));
    }
}
