/*
 * Tests the DalbeLio main window itself (logout and login, opening a second window, rollback) and
 * the charge, status, hold date and dataflow functions, each through the DalbeLioDriver rule. seed
 * builds the shared schema: three entries, their manager rows, one charge, two dataflow rows and
 * the df_id counter. SCHEMA and ACCESSIONS are package-visible so the other DalbeLio tests reuse
 * them.
 */
package dalbelio.ui;

import static dalbelio.ui.DalbeLioDriver.dialog;
import static dalbelio.ui.DalbeLioDriver.onScreen;
import static dalbelio.ui.DalbeLioDriver.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.sql.Connection;

import javax.swing.JDialog;

import org.junit.Rule;
import org.junit.Test;

import tsunami.dblib.TestDatabase;

/**
 * DalbeLio's window and its Charge, Status, Hold date and Dataflow functions.
 */
public class MainFrameTest {

    static final String SCHEMA = "dalbelio_test";

    /**
     * Mixes a comma, a space and a newline as separators and ends with an accession that has no
     * entry.
     */
    static final String ACCESSIONS = "AB000001, AB000002\nAB000009";

    @Rule
    public final DalbeLioDriver ui = new DalbeLioDriver();

    /**
     * Creates SCHEMA afresh with these rows and returns its connection. The dataflow rows carry
     * ids 4 and 5 and the df_id counter is set to 5, so the first dataflow row a test adds gets 6
     * and the next gets 7, as dataflowFunctions and the distribute test expect.
     */
    static Connection seed() throws Exception {
        return TestDatabase.newSchema(SCHEMA, new String[] {"insert into entry (ac_id, accession) values (1, 'AB000001'), (2, 'AB000002'), (3, 'AB000003')",
                "insert into manager values (1, 1, '2027-01-01', 0), (2, 2, null, 0), (3, 1, null, 0)",
                "insert into charge values (1, 'tanaka', '2026-11-01 10:00:00')",
                "update ddbj_id set last_id = 5 where id_name = 'df_id'",
                "insert into dataflow values (1, 4, 10, 'suzuki', '2026-10-01', null), (1, 5, 20, 'sato', '2026-10-02', null)"});
    }

    @Test
    public void selectSetUpExecuteLogoutAndLoginAgain() throws Exception {
        ui.select("Check Status");
        ui.setUp(new String[] {"Accessions", ACCESSIONS});
        ui.execute();
        // AB000001 has a hold date and shows as private; AB000002 has none and shows as public.
        assertEquals("AB000001|private|2027-01-01\nAB000002|public|\nAB000009|no entry|\n", ui.table());

        // The logout action is fired through onScreen, and settle is called before the widgets are
        // read.
        onScreen(new Runnable() {
            public void run() {
                ui.frame.logoutAction.actionPerformed(null);
            }
        });
        settle();
        assertEquals("", ui.frame.textLoginInfo.getText());
        // After logout both Execute and Set up are disabled, and only Login is offered.
        assertTrue(!ui.frame.buttonExecute.isEnabled() && !ui.frame.buttonSetup.isEnabled());
        assertTrue(!ui.frame.logoutAction.isEnabled() && ui.frame.loginAction.isEnabled());

        // A wrong password raises an Error dialog that has to be disposed before the real login.
        // The login field stays empty meanwhile.
        ui.login(SCHEMA, "wrong password");
        final JDialog error = dialog("Error");
        onScreen(new Runnable() {
            public void run() {
                error.dispose();
            }
        });
        assertEquals("", ui.frame.textLoginInfo.getText());
        ui.login(SCHEMA);
    }

    @Test
    public void newWindowOpensASecondWindowAndClosingBothLeavesNone() throws Exception {
        // A separate FrameManager is used so that the window search below can tell this test's
        // frames from the driver's frame.
        final FrameManager manager = new FrameManager();
        final MainFrame[] first = new MainFrame[1];
        final int[] closed = new int[1];
        onScreen(new Runnable() {
            public void run() {
                first[0] = manager.openFrame();
                // Firing New Window on the first frame makes this manager hold two frames.
                first[0].newWindowAction.actionPerformed(null);
            }
        });
        onScreen(new Runnable() {
            public void run() {
                // Window.getWindows also lists windows left by other tests. Only showing
                // MainFrames of this manager are closed and counted, which must give exactly two.
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++) {
                    if (windows[i] instanceof MainFrame && windows[i].isShowing() && ((MainFrame) windows[i]).frameManager == manager) {
                        manager.windowClosing(new WindowEvent(windows[i], WindowEvent.WINDOW_CLOSING));
                        closed[0]++;
                    }
                }
            }
        });
        assertEquals(2, closed[0]);
        // Closing through the manager disposes the first frame, not just hides it.
        assertTrue(!first[0].isDisplayable() && !first[0].isShowing());
    }

    @Test
    public void chargeFunctions() throws Exception {
        ui.run("Check Charge", ACCESSIONS);
        // AB000001 carries the seeded charge. AB000002 exists but has no charge, so its columns
        // are empty.
        assertEquals("AB000001|tanaka|2026-11-01 10:00:00.0\nAB000002||\nAB000009|no entry|\n", ui.table());

        // Charge takes AB000001 over as well and gives both entries to the logged-in user ddbj.
        ui.run("Charge", ACCESSIONS);
        assertEquals("AB000001: charged to ddbj\nAB000002: charged to ddbj\nAB000009: no entry\n", ui.text());
        ui.run("Check Charge by LoginUser", new String[0]);
        assertTrue(ui.table(), ui.table().startsWith("AB000001|") && ui.table().contains("\nAB000002|"));

        // AB000003 exists but was never charged, so it gets not in charge rather than no entry.
        ui.run("DisCharge", "AB000001 AB000003 AB000009");
        assertEquals("AB000001: discharged\nAB000003: not in charge\nAB000009: no entry\n", ui.text());
        // Only ac_id 2's charge remains after discharging AB000001.
        assertEquals("2", TestDatabase.value(ui.db, "select string_agg(ac_id::text, ',') from charge"));
    }

    @Test
    public void holdDateFunctions() throws Exception {
        // AB000001-AB000002 is a range that covers both accessions.
        ui.run("Update HoldDate", "AB000001-AB000002 AB000009", "Hold Date (YYYY-MM-DD)", "2027-03-31");
        assertEquals("AB000001: hold date 2027-03-31\nAB000002: hold date 2027-03-31\nAB000009: no entry\n", ui.text());
        ui.run("Check HoldDate", ACCESSIONS);
        assertEquals("AB000001|2027-03-31\nAB000002|2027-03-31\nAB000009|no entry\n", ui.table());

        // a day that does not exist is refused, and nothing is stored
        assertTrue(ui.executeFailing("Update HoldDate", new String[] {"Accessions", "AB000001", "Hold Date (YYYY-MM-DD)", "2027-02-30"})
                .contains("Unparseable date"));
        // The hold date stored by the earlier update survives the refused impossible date.
        assertEquals("2027-03-31", TestDatabase.value(ui.db, "select hold_date from manager where ac_id = 1"));
        // a date in another form leaves Execute disabled
        ui.select("Update HoldDate");
        // params only fills the fields without executing. A date in another format fails the field
        // check, so Execute stays off.
        ui.params(new String[] {"Accessions", "AB000001", "Hold Date (YYYY-MM-DD)", "31/03/2027"});
        settle();
        assertTrue(!ui.frame.buttonExecute.isEnabled());
    }

    @Test
    public void dataflowFunctions() throws Exception {
        ui.run("Add Dataflow", ACCESSIONS, "Status", "10", "Detail", "checked again");
        assertEquals("AB000001: dataflow added\nAB000002: dataflow added\nAB000009: no entry\n", ui.text());
        ui.run("Check LastDf", ACCESSIONS);
        String[] rows = ui.table().split("\n");
        // Each row holds the accession, the df id, the status with its label, the worker, a date
        // and the detail. Only the date's first digit is checked, since the date is today's.
        assertTrue(rows[0], rows[0].startsWith("AB000001|6|10 Entry finished|ddbj|2") && rows[0].endsWith("|checked again"));
        assertTrue(rows[1], rows[1].startsWith("AB000002|7|10 Entry finished|ddbj|2") && rows[1].endsWith("|checked again"));
        assertEquals("AB000009|no entry||||", rows[2]);
    }

    @Test
    public void rollbackLeavesTheDatabaseAsItWas() throws Exception {
        ui.select("Check Charge");
        // Check functions offer no rollback option.
        assertTrue("no rollback for a check", !ui.rollbackEnabled());
        ui.select("Charge");
        ui.params(new String[] {"Accessions", ACCESSIONS});
        // With rollback on, the function runs and prints its usual lines, then its changes are
        // undone and Rolled back. is printed last.
        ui.rollback(true);
        ui.execute();
        assertTrue(ui.text(), ui.text().contains("AB000002: charged to ddbj") && ui.text().endsWith("Rolled back.\n"));
        // The charge table still holds only its seeded row.
        assertEquals("1:tanaka", TestDatabase.value(ui.db, "select string_agg(ac_id || ':' || person, ',') from charge"));

        ui.rollback(false);
        ui.execute();
        // The same run without rollback commits, giving both entries to ddbj.
        assertEquals("1:ddbj,2:ddbj", TestDatabase.value(ui.db, "select string_agg(ac_id || ':' || person, ',' order by ac_id) from charge"));
    }
}
