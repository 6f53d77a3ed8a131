/*
 * Each test starts a GreenMail SMTP server on a port chosen by the system and writes a temporary
 * config file pointing the program at localhost, the test schema and that server's host. run
 * starts the program through TestDatabase.java and passes the port as a system property, because
 * the config file names only the host. What comes back is the exit status and the combined output.
 * stop shuts the server down after every test, and the received mails are read from it before
 * that.
 */
package tsunami.secondaryentrymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Arrays;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import tsunami.dblib.TestDatabase;

/**
 * Runs SecondaryEntryManager_Main as its own process, as a user does, against a seeded schema and
 * an SMTP server of the test's own.
 */
public class SecondaryEntryManagerMainTest {

    private static final String SCHEMA = "secondary_test";

    private GreenMail smtp;

    private File config;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which is read back later with
        // getSmtp().getPort().
        smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        smtp.start();
        config = File.createTempFile("sem", ".conf");
        // These five keys are what the first test supplies; the last test shows that leaving out
        // SERVER makes the run exit with 1.
        Files.write(config.toPath(), Arrays.asList(new String[] {"SERVER=localhost", "DBNAME=" + SCHEMA, "ADMIN=admin@example.org",
                "REPORT=report@example.org", "MAIL_SMTP=127.0.0.1"}));
    }

    @After
    public void stop() {
        smtp.stop();
    }

    private String[] run(String[] args) throws Exception {
        return TestDatabase.java(new String[] {"-Dmail.smtp.port=" + smtp.getSmtp().getPort()},
                SecondaryEntryManager_Main.class, args);
    }

    @Test
    public void secondarizesTheListedEntriesAndMailsTheReport() throws Exception {
        // Entry 1 lists AB000002 to AB000004 among its accessions but not AB000009. Entry 3 has a
        // hold date and a HUP request of 1. Request 1 names the range and request 2 names
        // AB000009, both with AB000001 as the primary.
        Connection db = TestDatabase.newSchema(SCHEMA, new String[] {"insert into ddbj_acc values ('AB', 'DDBJ')",
                "insert into entry (ac_id, accession, accessions) values (1, 'AB000001', 'AB000001 AB000002-AB000004'),"
                        + " (2, 'AB000002', null), (3, 'AB000003', null), (4, 'AB000004', null), (9, 'AB000009', null)",
                "insert into manager values (1, 2, null, 0), (2, 2, null, 0), (3, 1, '2027-01-01', 1), (4, 3, null, 0), (9, 2, null, 0)",
                "insert into sec_entry_manager (se_id, primary_accession, secondary_accession, create_date) values"
                        + " (1, 'AB000001', 'AB000002-AB000004', '2026-12-01'), (2, 'AB000001', 'AB000009', '2026-12-01')"});
        // the -f list names the primary of both se_mode 2 requests: each is still done once
        File list = File.createTempFile("sem", ".list");
        // The list file names only the primary accession, which both requests share.
        Files.write(list.toPath(), Arrays.asList(new String[] {"AB000001"}));
        String[] result = run(new String[] {"-U" + TestDatabase.USER, "-P" + TestDatabase.PASSWORD, "-c" + config.getPath(),
                "-f" + list.getPath()});

        assertEquals(result[1], "0", result[0]);
        // The two targets are the two requests.
        assertTrue(result[1], result[1].contains("Number of target is 2"));
        // Entries 2, 3 and 4 move to status 3 while entry 9 keeps its seeded 2.
        assertEquals("3|3|3|2", TestDatabase.value(db,
                "select string_agg(status::text, '|' order by ac_id) from manager where ac_id in (2, 3, 4, 9)"));
        // the private entry lost its hold date and its HUP request
        assertEquals("null|0", TestDatabase.value(db, "select coalesce(hold_date::text, 'null') || '|' || hup_request from manager where ac_id = 3"));
        // Each relinked entry gets a dataflow row with status 20.
        assertEquals("2,3,4", TestDatabase.value(db, "select string_agg(ac_id::text, ',' order by ac_id) from dataflow where status = 20"));
        // Of the three relinked entries, only AB000002 goes on the suppress-kill list.
        assertEquals("AB000002", TestDatabase.value(db, "select string_agg(accession, ',') from suppresskill_list"));
        // Only request 1 is marked processed; request 2 for AB000009 is not.
        assertEquals("1", TestDatabase.value(db, "select string_agg(se_id::text, ',') from sec_entry_manager where processed_date is not null"));

        MimeMessage[] mails = smtp.getReceivedMessages();
        assertEquals(1, mails.length);
        // The subject counts one each of pub, pri and sec.
        assertTrue(mails[0].getSubject(), mails[0].getSubject().startsWith("SecondaryMan pub:1 pri:1 sec:1(localhost:"));
        String body = (String) mails[0].getContent();
        assertTrue(body, body.contains("AB000002 = AB000001") && body.contains("AB000003 = AB000001"));
        // AB000009 still appears in the report, in its own format without spaces.
        assertTrue(body, body.contains("AB000009=AB000001"));
        db.close();
    }

    @Test
    public void aFailedSuppressKillAppendLeavesTheRequestUnprocessed() throws Exception {
        Connection db = TestDatabase.newSchema(SCHEMA, new String[] {"insert into ddbj_acc values ('AB', 'DDBJ')",
                "insert into entry (ac_id, accession, accessions) values (1, 'AB000001', 'AB000001 AB000002'), (2, 'AB000002', null)",
                "insert into manager values (1, 2, null, 0), (2, 2, null, 0)",
                "insert into sec_entry_manager (primary_accession, secondary_accession) values ('AB000001', 'AB000002')",
                "drop table suppresskill_list"});
        String[] result = run(new String[] {"-U" + TestDatabase.USER, "-P" + TestDatabase.PASSWORD, "-c" + config.getPath()});

        assertTrue(result[1], result[1].contains("AB000002 append SuppressKill List process failed."));
        // After that failure the request keeps a null processed_date.
        assertEquals("0", TestDatabase.value(db, "select count(*) from sec_entry_manager where processed_date is not null"));
        db.close();
    }

    @Test
    public void optionAndConfigRules() throws Exception {
        // Without -c the program exits with 1 and prints its usage.
        String[] noConfig = run(new String[] {"-Uddbj", "-Pddbj"});
        assertEquals("1", noConfig[0]);
        assertTrue(noConfig[1], noConfig[1].contains("Usage: SecondaryEntryManager"));

        String[] unknown = run(new String[] {"-Uddbj", "-Pddbj", "-c" + config.getPath(), "-x"});
        assertEquals("1", unknown[0]);
        assertTrue(unknown[1], unknown[1].contains("Illegal option : -x"));

        // -d followed by text is reported as an illegal option in the same way as an unknown one.
        String[] badD = run(new String[] {"-Uddbj", "-Pddbj", "-c" + config.getPath(), "-dsomething"});
        assertEquals("1", badD[0]);
        assertTrue(badD[1], badD[1].contains("Illegal option : -dsomething"));

        File noServer = File.createTempFile("sem", ".conf");
        Files.write(noServer.toPath(), Arrays.asList(new String[] {"DBNAME=" + SCHEMA}));
        // A config without SERVER also ends with exit status 1.
        assertEquals("1", run(new String[] {"-Uddbj", "-Pddbj", "-c" + noServer.getPath()})[0]);
        // None of these failing runs sent a mail.
        assertEquals(0, smtp.getReceivedMessages().length);
    }
}
