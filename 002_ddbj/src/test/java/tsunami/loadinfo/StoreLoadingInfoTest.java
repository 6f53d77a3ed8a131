/*
 * Tests StoreLoadingInfo by feeding it a mail on System.in whose body names a data file. The tests
 * then read its log file, the database and the messages AppBase collected. seed creates a
 * temporary directory and a schema with one submission and one load_log row for AB000101, and
 * clears AppBase. store writes the data file and the mail and builds StoreLoadingInfo, which
 * performs the whole run. restore resets stdin and the AppBase error stream, clears AppBase again
 * and closes the connection.
 */
package tsunami.loadinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.sql.Connection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import tsunami.dblib.TestDatabase;
import tsunami.util.base.AppBase;

public class StoreLoadingInfoTest {

    private static final String SCHEMA = "loadinfo_test";

    /**
     * Saved so restore can undo the System.setIn that store performs.
     */
    private final InputStream stdin = System.in;

    private File dir;

    private Connection db;

    @Before
    public void seed() throws Exception {
        dir = Files.createTempDirectory("loadinfo").toFile();
        db = TestDatabase.newSchema(SCHEMA, new String[] {"insert into submission (sub_name) values ('SUB000123')",
                "insert into load_log (data_file, entry_count, entry_id, err_code) values ('old.ann', 2, 'AB000101', 2)"});
        // Clearing here keeps messages from an earlier test out of getMaxLevel and dumpMessage.
        AppBase.clear();
    }

    @After
    public void restore() throws Exception {
        System.setIn(stdin);
        AppBase.setErrorStream(System.err);
        AppBase.clear();
        db.close();
    }

    private String store(String subject, String data) throws Exception {
        File dataFile = new File(dir, "data.txt");
        Files.write(dataFile.toPath(), data.getBytes("UTF-8"));
        // Headers, then a blank line, then a body holding only the path of the data file, which is
        // where StoreLoadingInfo reads the fields from.
        String mail = "From: loader@example.org\nDate: Sat, 12 Dec 2026 10:00:00 +0900\nSubject: " + subject
                + "\nMIME-Version: 1.0\nContent-Type: text/plain; charset=us-ascii\n\n" + dataFile.getPath() + "\n";
        System.setIn(new ByteArrayInputStream(mail.getBytes("US-ASCII")));
        File logFile = new File(dir, "log.StoreLoadingInfo");
        Log log = new Log(logFile.getPath(), "StoreLoadingInfo", new String[] {"-P", "****"});
        new StoreLoadingInfo("localhost", SCHEMA, TestDatabase.USER, TestDatabase.PASSWORD, log, "");
        // The log file is read only after the constructor returns, because the constructor
        // performs the whole run.
        return new String(Files.readAllBytes(logFile.toPath()), "UTF-8");
    }

    private static String error(String dataFile) {
        // Only the data file name varies, so the third test can pass an overlong one.
        return "Data File name: " + dataFile + "\nEntryID: AB000201,AB000202\nEntry Count: 2\nContactPerson: Hanako\n"
                + "Contact Person E-mail: hanako@example.org\nError Code: Sequence not found\nReport File: r.txt\n";
    }

    @Test
    public void successMailDeletesTheErrorRecordAndStoresTheFlowAndNote() throws Exception {
        // "Success", MIME-encoded as a mail client writes it
        String log = store("=?UTF-8?B?U3VjY2Vzcw==?=", "Sub_ID: SUB000123\nEntryID: AB000101,AB000102\nEntry Count: 2\nnote: fixed\n");

        // The MIME-encoded subject shows up decoded in the log.
        assertTrue(log, log.contains("subject: Success") && log.contains("store() succeeded"));
        // The success mail for AB000101 deletes the seeded load_log row for that entry.
        assertEquals("0", TestDatabase.value(db, "select count(*) from load_log"));
        // A newdata_flow row links sb_id 1 to SUB000123, and the note text becomes that
        // submission's sb_comment.
        assertEquals("1|SUB000123", TestDatabase.value(db, "select sb_id || '|' || sub_name from newdata_flow"));
        assertEquals("fixed", TestDatabase.value(db, "select sb_comment from submission"));
    }

    @Test
    public void errorMailStoresALoadLogWithTheRegisteredCode() throws Exception {
        String log = store("Error", error("SUB000123.ann"));

        assertTrue(log, log.contains("Error Code = Sequence not found") && log.contains("store() succeeded"));
        // Only the first accession of the EntryID list is stored, and the text "Sequence not
        // found" is stored as code 2, the same code as the seeded row.
        assertEquals("SUB000123.ann|2|AB000201|2|Hanako|hanako@example.org|r.txt", TestDatabase.value(db,
                "select data_file || '|' || entry_count || '|' || entry_id || '|' || err_code || '|' || cp_name || '|' "
                        + "|| cp_email || '|' || report_file from load_log where entry_id = 'AB000201'"));
    }

    @Test
    public void aTooLongTextIsCutToItsColumnAndReported() throws Exception {
        StringBuffer longName = new StringBuffer();
        // 30 repeats of a 10-character piece give 300 characters, longer than the column.
        for (int i = 0; i < 30; i++) {
            longName.append("/very/long");
        }
        store("Error", error(longName.toString()));

        // The value is cut to 255 characters rather than making the insert fail.
        assertEquals("255", TestDatabase.value(db, "select length(data_file) from load_log where entry_id = 'AB000201'"));
        ByteArrayOutputStream messages = new ByteArrayOutputStream();
        // The error stream is redirected before dumpMessage, so the collected messages land in the
        // buffer.
        AppBase.setErrorStream(messages);
        // The resize warning raises the highest message level to 2.
        assertEquals(2, AppBase.getMaxLevel());
        AppBase.dumpMessage();
        assertTrue(messages.toString(), messages.toString().contains("data_file is too long, I resized it."));
        // The message keeps the full uncut text.
        assertTrue(messages.toString(), messages.toString().contains("original data: " + longName));
    }
}
