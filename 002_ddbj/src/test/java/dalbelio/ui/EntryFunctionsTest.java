/*
 * Drives the DalbeLio window through the DalbeLioDriver rule to run the working flag, set ID,
 * contact, organism and distribute functions. After each run it checks the text or table the
 * function printed and, where it matters, the rows left in the database. Before each test,
 * seedTaxonomy adds taxonomy names and source rows that the organism checks depend on. The
 * accession list is shared with MainFrameTest, so every function meets two existing entries and
 * one unknown accession.
 */
package dalbelio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import tsunami.dblib.TestDatabase;

/**
 * DalbeLio's Working Flag, Set ID, Contact, Organism and Distribute functions.
 */
public class EntryFunctionsTest {

    /**
     * Holds two existing accessions and one with no entry, split by a comma and a newline. Every
     * function must therefore print a no entry line last.
     */
    private static final String ACCESSIONS = MainFrameTest.ACCESSIONS;

    /**
     * Because this is a JUnit rule, each test gets a fresh driver. ui.db is the connection the
     * assertions query directly.
     */
    @Rule
    public final DalbeLioDriver ui = new DalbeLioDriver();

    @Before
    public void seedTaxonomy() throws Exception {
        // Two taxonomy nodes share the name mouse, so Update Organism meets an ambiguous name.
        // Source row 2 points only at an undefined organism (taxon 0, undefined id 7), which Check
        // Organism shows by that name with taxon 0. The four inserts are sent as one
        // semicolon-separated string in a single execute call.
        ui.db.createStatement().execute("insert into utax_nodes values (9606, 'PRI'), (10090, 'ROD'), (10091, 'ROD');"
                + "insert into utax_names values (9606, 'Homo sapiens'), (10090, 'Mus musculus'), (10090, 'mouse'), (10091, 'mouse');"
                + "insert into utax_undef (uo_id, uo_name, uu_status) values (7, 'Strange thing', 1004);"
                + "insert into source (ft_id, ac_id, ut_id, uo_id) values (1, 1, 10090, 0), (2, 2, 0, 7)");
    }

    @Test
    public void workingFlag() throws Exception {
        ui.select("Add WorkingFlag");
        // "Set up" pre-fills the limit date three weeks ahead
        ui.setUp(new String[] {"Accessions", "AB000001", "Flag", "review"});
        // The expected default is computed by the database as its current date plus 21, so the
        // check does not depend on the test machine's date.
        assertEquals(TestDatabase.value(ui.db, "select (current_date + 21)::text"),
                ui.frame.funcManager.getParamSet().getParam("Limit Date (YYYY-MM-DD)").getValue());
        ui.execute();
        // AB000001 got its flag in the execute just above, so Add refuses it and only AB000002 is
        // added.
        ui.run("Add WorkingFlag", ACCESSIONS, "Flag", "check", "Limit Date (YYYY-MM-DD)", "2027-01-31");
        assertEquals("AB000001: already has a working flag\nAB000002: working flag added\nAB000009: no entry\n", ui.text());
        ui.run("Update WorkingFlag", "AB000002 AB000003", "Flag", "final", "Limit Date (YYYY-MM-DD)", "2027-02-28");
        assertEquals("AB000002: working flag updated\nAB000003: has no working flag\n", ui.text());
        // a day that does not exist is refused, and nothing is stored
        assertTrue(ui.executeFailing("Add WorkingFlag", new String[] {"Accessions", "AB000003", "Flag", "x", "Limit Date (YYYY-MM-DD)",
                "2027-02-30"}).contains("Unparseable date: \"2027-02-30\""));
        // Update refuses an impossible date the same way Add does. The table check below shows
        // that AB000002 kept the values of its earlier update.
        assertTrue(ui.executeFailing("Update WorkingFlag", new String[] {"Accessions", "AB000002", "Flag", "x", "Limit Date (YYYY-MM-DD)",
                "2027-02-30"}).contains("Unparseable date"));
        ui.run("Check WorkingFlag", ACCESSIONS);
        // AB000001 still has its first flag and the defaulted date, because the second Add refused
        // it. AB000002 shows the values from Update, not from its Add.
        assertEquals("AB000001|review|ddbj|" + TestDatabase.value(ui.db, "select (current_date + 21)::text")
                + "\nAB000002|final|ddbj|2027-02-28\nAB000009|no entry||\n", ui.table());
        ui.run("Delete WorkingFlag", "AB000001 AB000003");
        assertEquals("AB000001: working flag deleted\nAB000003: has no working flag\n", ui.text());
        // Only ac_id 2 remains, since AB000003 never had a flag to delete.
        assertEquals("2", TestDatabase.value(ui.db, "select string_agg(ac_id::text, ',') from working_flag"));
    }

    @Test
    public void setId() throws Exception {
        ui.run("Add Setid", "AB000001", "Set ID", "SET1");
        // AB000001 already holds SET1, so only AB000002 receives SET2.
        ui.run("Add Setid", ACCESSIONS, "Set ID", "SET2");
        assertEquals("AB000001: already has a set id\nAB000002: set id added\nAB000009: no entry\n", ui.text());
        ui.run("Update Setid", "AB000001 AB000003", "Set ID", "SET3");
        assertEquals("AB000001: set id updated\nAB000003: has no set id\n", ui.text());
        ui.run("Check Setid", ACCESSIONS);
        // AB000001 shows SET3 from the update and AB000002 keeps SET2.
        assertEquals("AB000001|SET3\nAB000002|SET2\nAB000009|no entry\n", ui.table());
        ui.run("Delete Setid", "AB000002 AB000003");
        assertEquals("AB000002: set id deleted\nAB000003: has no set id\n", ui.text());
    }

    @Test
    public void contact() throws Exception {
        ui.run("Update Contact", ACCESSIONS, "Name", "Hanako Mishima", "E-mail", "hanako@example.org");
        assertEquals("AB000001: contact Hanako Mishima <hanako@example.org>\nAB000002: contact Hanako Mishima "
                + "<hanako@example.org>\nAB000009: no entry\n", ui.text());
        // A second update overwrites only AB000002's contact and leaves AB000001 as it was.
        ui.run("Update Contact", "AB000002", "Name", "Taro", "E-mail", "taro@example.org");
        ui.run("Check Contact", "AB000001 AB000002 AB000003 AB000009");
        // AB000003 exists but has never had a contact, so it gets empty columns rather than no
        // entry.
        assertEquals("AB000001|Hanako Mishima|hanako@example.org\nAB000002|Taro|taro@example.org\nAB000003||\n"
                + "AB000009|no entry|\n", ui.table());
    }

    @Test
    public void organism() throws Exception {
        ui.run("Check Organism", "AB000001 AB000002 AB000003 AB000009");
        // AB000002 has no taxon (0) and is named through its undefined organism row. AB000003
        // exists but has no source row.
        assertEquals("AB000001|Mus musculus|10090\nAB000002|Strange thing|0\nAB000003|no source|\nAB000009|no entry|\n", ui.table());
        ui.run("Update Organism", "AB000002", "Organism", "mouse");
        // The name is looked up among taxonomy names, and two nodes answer to mouse, so nothing is
        // chosen.
        assertEquals("AB000002: \"mouse\" is the name of more than one taxonomy node\n", ui.text());
        ui.run("Update Organism", "AB000002", "Organism", "Homo erectus");
        assertEquals("AB000002: \"Homo erectus\" is the name of no taxonomy node\n", ui.text());
        // Both refused updates left source row 2 exactly as seeded.
        assertEquals("0|7", TestDatabase.value(ui.db, "select ut_id || '|' || uo_id from source where ft_id = 2"));
        ui.run("Update Organism", ACCESSIONS, "Organism", "Homo sapiens");
        assertEquals("AB000001: organism Homo sapiens (9606)\nAB000002: organism Homo sapiens (9606)\nAB000009: no entry\n", ui.text());
        // Setting a known name also resets the undefined organism id to 0, as row 2 shows.
        assertEquals("9606|0,9606|0", TestDatabase.value(ui.db, "select string_agg(ut_id || '|' || uo_id, ',') from source"));
    }

    @Test
    public void distribute() throws Exception {
        ui.run("Distribute", ACCESSIONS);
        // Only a private entry is distributed; AB000002 is reported as public and left alone.
        assertEquals("AB000001: distributed\nAB000002: is public, not private\nAB000009: no entry\n", ui.text());
        assertEquals("2", TestDatabase.value(ui.db, "select status from manager where ac_id = 1"));
        // The df_id counter was seeded at 5, so the dataflow row written for AB000001's
        // distribution gets id 6.
        assertEquals("1|30|ddbj", TestDatabase.value(ui.db, "select ac_id || '|' || status || '|' || worker from dataflow where df_id = 6"));
    }
}
