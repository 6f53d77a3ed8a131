package dalbelio.ui;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import tsunami.dblib.TestDatabase;

/**
 * DalbeLio's Caution Note, Reference, SubCon, Comment, Keyword and DBLINK functions.
 */
public class TextListFunctionsTest {

    private Connection db;

    private DalbeLioDriver ui;

    @Before
    public void start() throws Exception {
        db = MainFrameTest.seed();
        ui = DalbeLioDriver.open();
        ui.login(MainFrameTest.SCHEMA);
    }

    @After
    public void stop() throws Exception {
        ui.close();
        db.close();
    }

    @Test
    public void listVerbsKeepThePositionsInOrder() throws Exception {
        ui.run("Add Comment", "Accessions", "AB000001 AB000002 AB000009", "Text", "first");
        assertEquals("AB000001: added at 1\nAB000002: added at 1\nAB000009: no entry\n", ui.text());
        ui.run("Add Comment", "Accessions", "AB000001 AB000002", "Text", "third");
        ui.run("Insert Comment", "Accessions", "AB000001 AB000002", "Position", "2", "Text", "second");
        assertEquals("AB000001: inserted at 2\nAB000002: inserted at 2\n", ui.text());
        ui.run("Insert Comment", "Accessions", "AB000001", "Position", "1", "Text", "zeroth");
        ui.run("Update Comment", "Accessions", "AB000002", "Position", "3", "Text", "last");
        ui.run("Delete Comment", "Accessions", "AB000001", "Position", "2");
        assertEquals("AB000001: deleted at 2\n", ui.text());
        ui.run("Delete Comment", "Accessions", "AB000002 AB000003", "Position", "4");
        assertEquals("AB000002: has no position 4 (it has 3)\nAB000003: has no position 4 (it has 0)\n", ui.text());
        ui.run("Check Comment", "Accessions", "AB000001 AB000002 AB000009");
        assertEquals("AB000001|1|zeroth\nAB000001|2|second\nAB000001|3|third\n"
                + "AB000002|1|first\nAB000002|2|second\nAB000002|3|last\nAB000009|no entry|\n", ui.table());

        ui.select("Update Comment");
        ui.params("Accessions", "AB000001", "Position", "1", "Text", "never");
        ui.rollback(true);
        ui.execute();
        assertEquals("zeroth", TestDatabase.value(db, "select text from comment where ac_id = 1 and position = 1"));
    }

    @Test
    public void eachGroupReachesItsOwnTable() throws Exception {
        String[][] groups = {{"CautionNote", "caution_note"}, {"Reference", "reference"}, {"Subcon", "subcon"},
            {"Keyword", "keyword"}, {"DBLINK", "dblink"}};
        for (String[] group : groups) {
            ui.run("Add " + group[0], "Accessions", "AB000003", "Text", group[0] + " text");
            ui.run("Insert " + group[0], "Accessions", "AB000003", "Position", "1", "Text", "before");
            ui.run("Update " + group[0], "Accessions", "AB000003", "Position", "2", "Text", "after");
            ui.run("Delete " + group[0], "Accessions", "AB000003", "Position", "1");
            ui.run("Check " + group[0], "Accessions", "AB000003");
            assertEquals(group[0], "AB000003|1|after\n", ui.table());
            assertEquals(group[0], "1|after", TestDatabase.value(db, "select string_agg(position || '|' || text, ',') from " + group[1]));
        }
    }
}
