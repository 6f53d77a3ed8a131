/*
 * Tests DistNotifierReportMaker against the real report template. Entries are added with process
 * statuses, an error list is attached, and makeReport is called with a date and a ConfigManager
 * holding the server and database names. The checks cover per-status grouping, the folding of
 * consecutive accessions into ranges, the counts, and rejection of a status outside the range it
 * accepts.
 */
package tsunami.distributionnotifier;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

import tsunami.util.ConfigManager;

public class DistNotifierReportMakerTest {

    /**
     * The path is relative, so the test must run from the module directory.
     */
    private static final String TEMPLATE = "src/main/resources/emailTemplate/DistNotifier_Report.txt";

    private static EntryContainer entry(String accession, int status) {
        // The contact address is also one of the two recipients.
        return new EntryContainer(accession, status, "cp@example.org", new String[] {"sub@example.org", "cp@example.org"});
    }

    @Test
    public void reportListsConsecutiveAccessionsAsRangesUnderTheirStatus() {
        DistNotifierReportMaker maker = new DistNotifierReportMaker(TEMPLATE, "\n");
        // Statuses 0 to 3 each form their own group. AB000001 to AB000003 are consecutive and fold
        // into one range, while AB000007 stands alone.
        maker.add(Arrays.asList(new EntryContainer[] {entry("AB000001", 1), entry("AB000002", 1), entry("AB000003", 1),
                entry("AB000007", 1), entry("AB000010", 0), entry("AB000011", 0), entry("AB000020", 3), entry("AB000030", 2)}));
        maker.addErrorReport(Arrays.asList(new EntryContainer[] {entry("AB000030", 2)}), "mail could not be sent");
        ConfigManager config = new ConfigManager(null);
        config.setProperty("ServerName", "localhost");
        config.setProperty("DBName", "public");
        String report = maker.makeReport(new Date(), config);

        assertTrue(report, report.contains("Server/Database: localhost/public"));
        assertTrue(report, report.contains("Entries        : 8"));
        // The contact address is listed once even though it is both the contact and a recipient.
        assertTrue(report, report.contains("AB000001-AB000003         cp@example.org, sub@example.org\nAB000007\n"));
        assertTrue(report, report.contains("(4 entry was procesed.1 mail was sent.)"));
        assertTrue(report, report.contains("------------------------\nAB000010-AB000011\n"));
        assertTrue(report, report.contains("::\nAB000020\n"));
        assertTrue(report, report.contains("AB000030                  mail could not be sent"));
        // No "%%" is left, so every placeholder in the template was filled.
        assertTrue(report, !report.contains("%%"));
    }

    @Test
    public void anInvalidProcessStatusIsRejected() {
        DistNotifierReportMaker maker = new DistNotifierReportMaker(TEMPLATE, "\n");
        try {
            // Status 4 is rejected with IllegalArgumentException even though it follows a valid
            // entry, while 0 to 3 are all accepted in the first test.
            maker.add(Arrays.asList(new EntryContainer[] {entry("AB000001", 1), entry("AB000002", 4)}));
            fail();
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("Invalid process status: 4"));
        }
    }
}
