/*
 * Tests the numbered text lists kept per entry: comments, caution notes, references, subcons,
 * keywords and DBLINKs. Add appends, Insert and Delete shift the later positions, and Update
 * replaces a text in place. Each group must write only to its own table.
 */
package dalbelio.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;

import tsunami.dblib.TestDatabase;

/**
 * DalbeLio's Caution Note, Reference, SubCon, Comment, Keyword and DBLINK functions.
 */
public class TextListFunctionsTest {

    @Rule
    public final DalbeLioDriver ui = new DalbeLioDriver();

    @Test
    public void listVerbsKeepThePositionsInOrder() throws Exception {
        // No entry has comments yet, so the first add lands at position 1.
        ui.run("Add Comment", "AB000001 AB000002 AB000009", "Text", "first");
        assertEquals("AB000001: added at 1\nAB000002: added at 1\nAB000009: no entry\n", ui.text());
        ui.run("Add Comment", "AB000001 AB000002", "Text", "third");
        // Inserting at 2 pushes third down to position 3 in both entries.
        ui.run("Insert Comment", "AB000001 AB000002", "Position", "2", "Text", "second");
        assertEquals("AB000001: inserted at 2\nAB000002: inserted at 2\n", ui.text());
        ui.run("Insert Comment", "AB000001", "Position", "1", "Text", "zeroth");
        ui.run("Update Comment", "AB000002", "Position", "3", "Text", "last");
        ui.run("Delete Comment", "AB000001", "Position", "2");
        assertEquals("AB000001: deleted at 2\n", ui.text());
        // Positions count from 1. AB000002 holds 3 and AB000003 holds none, so position 4 is
        // refused for both.
        ui.run("Delete Comment", "AB000002 AB000003", "Position", "4");
        assertEquals("AB000002: has no position 4 (it has 3)\nAB000003: has no position 4 (it has 0)\n", ui.text());
        ui.run("Check Comment", "AB000001 AB000002 AB000009");
        // For AB000001, first, second, third became zeroth, first, second, third after the insert
        // at 1, and deleting 2 removed first. For AB000002, position 3 was replaced by last.
        assertEquals("AB000001|1|zeroth\nAB000001|2|second\nAB000001|3|third\n"
                + "AB000002|1|first\nAB000002|2|second\nAB000002|3|last\nAB000009|no entry|\n", ui.table());
    }

    @Test
    public void eachGroupReachesItsOwnTable() throws Exception {
        // Each pair is the function suffix and the table that backs it.
        String[][] groups = {{"CautionNote", "caution_note"}, {"Reference", "reference"}, {"Subcon", "subcon"},
            {"Keyword", "keyword"}, {"DBLINK", "dblink"}};
        for (int i = 0; i < groups.length; i++) {
            String[] group = groups[i];
            // Add puts the text at 1 and Insert at 1 moves it to 2. Update 2 then makes it after,
            // and Delete 1 removes before, leaving after at position 1.
            ui.run("Add " + group[0], "AB000003", "Text", group[0] + " text");
            ui.run("Insert " + group[0], "AB000003", "Position", "1", "Text", "before");
            ui.run("Update " + group[0], "AB000003", "Position", "2", "Text", "after");
            ui.run("Delete " + group[0], "AB000003", "Position", "1");
            ui.run("Check " + group[0], "AB000003");
            assertEquals(group[0], "AB000003|1|after\n", ui.table());
            // The whole table must hold only that row, which shows no other group's runs wrote
            // into it.
            assertEquals(group[0], "1|after", TestDatabase.value(ui.db, "select string_agg(position || '|' || text, ',') from " + group[1]));
        }
    }
}
