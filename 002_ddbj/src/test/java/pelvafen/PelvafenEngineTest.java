/*
 * Tests PelvafenEngine.execByAccession against a fresh schema holding four entries, AB500001 to
 * AB500004. engine fills in the schema, status, worker and detail before each call. The tests
 * check three things: every accession in the list and its ranges gets a dataflow row with an id
 * taken from the df_id counter in ddbj_id; an invalid list writes nothing and leaves the counter
 * alone; and a failing registration leaves no df_detail row behind.
 */
package pelvafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.util.Arrays;

import org.junit.Test;

import tsunami.dblib.TestDatabase;

public class PelvafenEngineTest {

    private static final String SCHEMA = "pelvafen_test";

    private static PelvafenEngine engine(String detail) {
        PelvafenEngine engine = new PelvafenEngine();
        engine.setSchema(SCHEMA);
        // The status is passed as a string and parsed later, which is why the last test can force
        // a NumberFormatException with "x".
        engine.setStatus("10");
        engine.setWorker("curator");
        engine.setDetail(detail);
        return engine;
    }

    private static Connection seed() throws Exception {
        return TestDatabase.newSchema(SCHEMA, new String[] {"insert into entry (ac_id, accession) values "
                + "(1, 'AB500001'), (2, 'AB500002'), (3, 'AB500003'), (4, 'AB500004')"});
    }

    @Test
    public void registersADataflowRowForEachAccessionOfTheListAndRanges() throws Exception {
        Connection db = seed();
        // The range "AB500002-AB500004" is inclusive and adds ac_id 2, 3 and 4 after AB500001.
        engine("checked").execByAccession(db, Arrays.asList(new String[] {"AB500001", "AB500002-AB500004"}));

        // The counter starts at 0 in a fresh schema, so df_id runs 1 to 4 in list order and
        // matches ac_id here.
        assertEquals("1:1,2:2,3:3,4:4", TestDatabase.value(db,
                "select string_agg(ac_id || ':' || df_id, ',' order by df_id) from dataflow where status = 10 and worker = 'curator'"));
        assertEquals("4", TestDatabase.value(db, "select last_id from ddbj_id where id_name = 'df_id'"));
        // All four rows share one df_detail row: the smallest dt_id is 1 and the join yields 4
        // rows. The detail is stored as EUC_JP bytes, which convert_from decodes.
        assertEquals("1|4|checked", TestDatabase.value(db,
                "select min(d.dt_id) || '|' || count(*) || '|' || min(convert_from(t.detail, 'EUC_JP')) from dataflow d join df_detail t using (dt_id)"));
        db.close();
    }

    @Test
    public void unknownAndDuplicateAccessionsAreRejectedBeforeAnyRowIsWritten() throws Exception {
        Connection db = seed();
        // Three bad lists: an accession with no entry, a range running past AB500004, and AB500001
        // given twice, once alone and once inside a range.
        String[][] bads = {{"AB599999"}, {"AB500003-AB500006"}, {"AB500001", "AB500001-AB500002"}};
        for (int i = 0; i < bads.length; i++) {
            try {
                engine(null).execByAccession(db, Arrays.asList(bads[i]));
                fail(Arrays.asList(bads[i]).toString());
            } catch (InvalidAccessionException expected) {
            }
        }
        assertEquals("0", TestDatabase.value(db, "select count(*) from dataflow"));
        // The counter is still 0, so every list was checked before any id was taken.
        assertEquals("0", TestDatabase.value(db, "select last_id from ddbj_id where id_name = 'df_id'"));
        db.close();
    }

    @Test
    public void aFailedRegistrationLeavesNoUncommittedRow() throws Exception {
        Connection db = seed();
        PelvafenEngine engine = engine("checked");
        engine.setStatus("x");
        try {
            engine.execByAccession(db, Arrays.asList(new String[] {"AB500001"}));
            fail();
        } catch (NumberFormatException expected) {
        }
        // The check runs on the same connection, so a detail row written before the failure would
        // be counted if it had been left in place.
        assertEquals("0", TestDatabase.value(db, "select count(*) from df_detail"));
        db.close();
    }
}
