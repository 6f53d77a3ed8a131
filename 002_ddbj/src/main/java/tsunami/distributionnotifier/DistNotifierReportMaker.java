/*
 * Collects the outcome of a distribution run and renders it as a plain-text report from a
 * template. Callers pass batches of processed entries to add, which sorts their accessions by
 * process status into success, not-processed and skipped sections and keeps running counts, while
 * addErrorReport adds failure blocks carrying a message. makeReport then appends count footers to
 * each section and fills the template placeholders through MetaConverter, together with the start
 * and end times and the target database. The section buffers and counters are instance state that
 * only grows, so makeReport belongs after the last add or addErrorReport call.
 */
package tsunami.distributionnotifier;

import ddbj.util.MetaConverter;
import ddbj.util.consolidater.AlnumConsolidationModel;
import ddbj.util.consolidater.Consolidater;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import tsunami.util.ConfigManager;

/**
 * This class makes the report of a distribution run.
 */
public class DistNotifierReportMaker implements IDistributionNotifier_Info {
    /**
     * Constants
     */
    private static final Map META_MAP = new HashMap();
    private static final String TEMPLATE_FILE = "./emailTemplate/DistNotifier_Report.txt";
    /**
     * Padding source for the first column: an accession of n characters gets 26 - n spaces, so the
     * addresses or messages after it start after 26 characters.
     */
    private static final char[] SPACES = new char[26];
    private static final Consolidater ACC_CONSOLIDATER;

    static {
	// Keys are the placeholders MetaConverter looks for in the template, and the value gives the
	// kind of replacement; only the total entry count is filled with a number.
	META_MAP.put("%%START_DATE%%", "string");
	META_MAP.put("%%START_TIME%%", "string");
	META_MAP.put("%%END_DATE%%",   "string");
	META_MAP.put("%%END_TIME%%",   "string");
	META_MAP.put("%%TARGET_DB%%",  "string");
	META_MAP.put("%%TOTAL_ENTRY_COUNT%%", "number");
	META_MAP.put("%%SUCCESS_LIST%%", "string");
	META_MAP.put("%%SKIP_LIST%%", "string");
	META_MAP.put("%%SKIP_ACCEPT_DATE_LIST%%", "string");
	META_MAP.put("%%ERROR_REPORT%%",  "string");
	Arrays.fill(SPACES, ' ');

	// Shared by all instances; every call hands it a one-column table of accession strings and
	// reads only the first cell of each returned row.
	ACC_CONSOLIDATER
	    = new Consolidater(new AlnumConsolidationModel(0, new int[] {}));
    }

    /**
     * Variables
     */
    private MetaConverter converter;	// to parse template file

    /**
     * Report sections built up across calls; the success and not-processed lists start with their
     * column headers, and the other two start empty.
     */
    private StringBuffer successListBuffer;
    private StringBuffer skipListBuffer;
    private StringBuffer skippedByAcceptListBuffer;
    private StringBuffer errorReportBuffer;
    private String lineSeparator;

    /**
     * Counters summed over every add call; sentMailCount rises by one per call that held at least
     * one successful entry, not by one per address.
     */
    private int totalEntryCount;	// 送信処理されたエントリの総数
    private int successEntryCount;
    private int sentMailCount;		// 送信したメールの通数
    private int skipEntryCount;
    private int skippedByAcceptEntryCount;

    /**
     * creates a new report object with the given template.
     */
    public DistNotifierReportMaker(String templateFile, String lineSep) {
	// Must be set before the headers below are built, since they call lineSeparator().
	lineSeparator = lineSep;

	// initialize values
	successEntryCount = 0;
	skipEntryCount    = 0;
	sentMailCount     = 0;
	skippedByAcceptEntryCount = 0;

	//////// init converter
	converter = new MetaConverter(templateFile, META_MAP);
	//////// init buffers
	// init successListBuffer
	successListBuffer = new StringBuffer(255);
	successListBuffer.append(" " + "Accession" + "                 " +
				 "sent e-mail address");
	successListBuffer.append(lineSeparator());
	// 24 dashes plus two spaces make 26 columns, matching the SPACES padding used for each
	// accession row.
	successListBuffer.append("------------------------  "
				 + "------------------------------------------------------");
	successListBuffer.append(lineSeparator());
	// init skipListBuffer
	skipListBuffer = new StringBuffer(255);
	skipListBuffer.append(" Accession");
	skipListBuffer.append(lineSeparator());
	skipListBuffer.append("------------------------");
	skipListBuffer.append(lineSeparator());
	// init errorReportBuffer
	errorReportBuffer = new StringBuffer(255);
	// init skippedByAcceptListBuffer
	skippedByAcceptListBuffer = new StringBuffer(255);
    }

    /**
     * 処理が終わったEntryContainerを与えることで、これを記録する。
     * @param elements java.util.List entry containers which processed finish.
     */
    public void add(List elements)
    {
	try {
	    //// initialize ////

	    // 送信したメールの宛先が重複しないようにするのに必要
	    Map destMailAddrMap = new HashMap(); // Stringがキー
	    // Taken from the first successful element only; contact person addresses of later entries
	    // in the same batch are ignored.
	    String cpMailAddr = null;

	    // 各状態のアクセッション先を保存しておくために使う
	    List successAccList = new ArrayList(elements.size());
	    List unProcessAccList = new ArrayList(elements.size());
	    List skippedByAcceptAccList = new ArrayList(elements.size());

	    for (int i=0; i<elements.size(); i++) {
		EntryContainer elem = (EntryContainer) elements.get(i);

		// add accession numbers of elements
		int processStatus = elem.getProcessStatus();
		// Status 1 is success, 2 failure, 0 not yet processed and 3 skipped; any other value
		// throws, and that IllegalArgumentException is not caught below.
		switch (processStatus) {
		case 1:
		    ////// the process of distribution was succeeded
		    successAccList.add(elem.getAccessionNumber());

		    // get contact person email address
		    if (cpMailAddr == null) {
			cpMailAddr = elem.getContactPersonEmail();
		    }
		    String[] submitMail = elem.getSubContactPersonEmails();
		    for (int j=0; j<submitMail.length; j++) {
			// Addresses are map keys, so the same sub contact address from several entries is
			// listed once.
			destMailAddrMap.put(submitMail[j], null);
		    }
		    break;

		// Failed entries appear in no section; they count only toward totalEntryCount.
		case 2:
		    ////// the process of distribution was failed
		    // in this case, never add contact person e-mail address.
		    break;

		case 0:
		    ////// the process of distribution was yet.
		    unProcessAccList.add(elem.getAccessionNumber());// should skipped
		    break;

		case 3:
		    ////// the process of distribution was skipped
		    skippedByAcceptAccList.add(elem.getAccessionNumber());// should skipped
		    break;

		default:
		    // invalid status.
		    throw new IllegalArgumentException("Invalid process status: " + processStatus);
		}
	    }

	    // Example: a batch of five with three entries of status 1, one of status 0 and one of
	    // status 2 adds one success block covering three entries, one not-processed block with one
	    // entry, and five to the total.
	    if (successAccList.size() > 0) {
		// CPのメールアドレスは除外する。
		destMailAddrMap.remove(cpMailAddr);
		// much difficult expression for just add string to cpMailAddr on destMailAddrMap
		// at left edge!!
		List destMailAddrList = new ArrayList(destMailAddrMap.keySet());
		// do this at last...
		// prepare successful summary
		if (!"".equals(cpMailAddr)) {
		    // The contact person was removed from the key set above and goes to the head of the
		    // list unless it is empty, so it is listed first and only once.
		    destMailAddrList.add(0, cpMailAddr);
		}
		// The consolidater takes a table of rows, so each accession becomes a one-cell row.
		String[][] successAcc2D = new String[successAccList.size()][1];
		for (int i=0; i<successAccList.size(); i++) {
		    successAcc2D[i][0] = (String) successAccList.get(i);
		}
		addToSuccess(
			ACC_CONSOLIDATER.consolidate(successAcc2D), // acc
			destMailAddrList,  // 送信先メールアドレス
			successAccList.size()); // そのメールの扱っているエントリの数
	    }

	    // prepare unProcessedAccessions summary
	    if (unProcessAccList.size() > 0) {
		String[][] unProcessedAcc2D = new String[unProcessAccList.size()][1];
		for (int i=0; i<unProcessAccList.size(); i++) {
		    unProcessedAcc2D[i][0] = (String) unProcessAccList.get(i);
		}
		addToUnProcess(ACC_CONSOLIDATER.consolidate(unProcessedAcc2D), // acc
			       unProcessAccList.size()); // そのエントリの数
	    }

	    // prepare skippedByAcceptAccList summary
	    if (skippedByAcceptAccList.size() > 0) {
		String[][] skippedByAcceptAcc2D = new String[skippedByAcceptAccList.size()][1];
		for (int i=0; i<skippedByAcceptAccList.size(); i++) {
		    skippedByAcceptAcc2D[i][0] = (String) skippedByAcceptAccList.get(i);
		}
		addToSkippedByAccept(ACC_CONSOLIDATER.consolidate(skippedByAcceptAcc2D), // acc
				     skippedByAcceptAccList.size()); // そのエントリの数
	    }

	    // total entry count.
	    totalEntryCount += elements.size();

	} catch (NullPointerException ex) {
	    // Null entries or bad list contents surface as IllegalArgumentException carrying the
	    // list's text; sections already written for this batch stay in the buffers, and
	    // totalEntryCount is not increased.
	    throw new IllegalArgumentException("entries=" + elements);
	} catch (ArrayIndexOutOfBoundsException ex) {
	    throw new IllegalArgumentException("entries=" + elements);
	}
    }

    /**
     * Writes one block: the first consolidated accession with the comma-separated addresses beside
     * it, then each further row alone on its own line; destMailAddrList needs at least one
     * element.
     */
    private void addToSuccess(Object[][] AccsList,
			      List destMailAddrList,
			      int entryCount) {
	// to get first accession number
	String accToBeShown = (String) AccsList[0][0];
	StringBuffer mailAddrBuffer = new StringBuffer();
	mailAddrBuffer.append(destMailAddrList.get(0));
	for (int i=1; i<destMailAddrList.size(); i++) {
	    mailAddrBuffer.append(", ").append(destMailAddrList.get(i));
	}
	// format and add str to successListBuffer
	successListBuffer.append(accToBeShown);
	// For example, an 8-character accession gets 18 spaces, so the address list begins right after
	// the 26-character accession field.
	successListBuffer.append(SPACES, 0, (SPACES.length - accToBeShown.length()));
	successListBuffer.append(mailAddrBuffer).append(lineSeparator());
	for (int i=1; i<AccsList.length; i++) {
	    String thisAcc = (String) AccsList[i][0];
	    successListBuffer.append(thisAcc);
	    successListBuffer.append(lineSeparator());
	}
	sentMailCount++; // assumed that a successList means sending a mail
	successEntryCount += entryCount;
    }

    /**
     * Lists the first cell of each consolidated row, without the address column used for
     * successes.
     */
    private void addToUnProcess(Object[][] AccsList,
				int entryCount) {
	for (int i=0; i<AccsList.length; i++) {
	    skipListBuffer.append(AccsList[i][0]);
	    skipListBuffer.append(lineSeparator());
	}
	skipEntryCount += entryCount;
    }

    private void addToSkippedByAccept(Object[][] AccsList,
				      int entryCount) {
	for (int i=0; i<AccsList.length; i++) {
	    skippedByAcceptListBuffer.append(AccsList[i][0]);
	    skippedByAcceptListBuffer.append(lineSeparator());
	}
	skippedByAcceptEntryCount += entryCount;
    }

    /**
     * Consolidates the accessions of the given entries and writes them like a success block, with
     * messageStr in place of the addresses; each call adds one block, and the list needs at least
     * one entry.
     */
    public void addErrorReport(List elements, String messageStr) {
	// prepare
	String[][] AccList = new String[elements.size()][1];
	for (int i=0; i<elements.size(); i++) {
	    EntryContainer elem = (EntryContainer) elements.get(i);
	    AccList[i][0] = elem.getAccessionNumber();
	}
	Object[][] AccsList = ACC_CONSOLIDATER.consolidate(AccList);

	// add
	// to get first accession number
	String accToBeShown = (String) AccsList[0][0];

	// format and add str to errorReportBuffer
	errorReportBuffer.append(accToBeShown);
	errorReportBuffer.append(SPACES, 0, (SPACES.length - accToBeShown.length()));
	errorReportBuffer.append(messageStr).append(lineSeparator());
	for (int i=1; i<AccsList.length; i++) {
	    errorReportBuffer.append(AccsList[i][0]).append(lineSeparator());
	}
    }

    /**
     * Make the distribution report.
     *
     * @param startDate 受け取った値を START_DATE にする
     */
    public String makeReport(Date startDate, ConfigManager configManager) {
	// 末尾処理 (エントリ数とか載せるところ)
	successListBuffer.append(lineSeparator());
	// Footers go straight into the section buffers, so the counts printed are the ones reached by
	// the time makeReport runs.
	successListBuffer.append("(").append(successEntryCount);
	successListBuffer.append(" entry was procesed.");
	successListBuffer.append(sentMailCount).append(" mail was sent.)");

	// 末尾処理 (エントリ数とか載せるところ)
	skipListBuffer.append(lineSeparator());
	skipListBuffer.append("(").append(skipEntryCount);
	skipListBuffer.append(" entry was not processed.)");

	// 末尾処理 (エントリ数とか載せるところ)
	skippedByAcceptListBuffer.append(lineSeparator());
	skippedByAcceptListBuffer.append("(").append(skippedByAcceptEntryCount);
	skippedByAcceptListBuffer.append(" entry was not processed.)");

	////////// replace variables ////////////
	// retrieve variables
	Date endDate = new Date();
	// The target database is shown as the configured server name and database name joined by a
	// slash.
	String targetDb
	    = configManager.getProperty("ServerName") + "/" 
	    + configManager.getProperty("DBName");

	// replace them
	converter.replace("%%START_DATE%%",   makeDate(startDate));
	converter.replace("%%START_TIME%%",   makeTime(startDate));
	converter.replace("%%END_DATE%%",     makeDate(endDate));
	converter.replace("%%END_TIME%%",     makeTime(endDate));
	converter.replace("%%TARGET_DB%%",    targetDb);

	// The only numeric placeholder, passed as an int to match its "number" entry in META_MAP.
	converter.replace("%%TOTAL_ENTRY_COUNT%%", totalEntryCount);
	converter.replace("%%SUCCESS_LIST%%", successListBuffer.toString());
	converter.replace("%%SKIP_LIST%%", skipListBuffer.toString());
	converter.replace("%%SKIP_ACCEPT_DATE_LIST%%", skippedByAcceptListBuffer.toString());
	converter.replace("%%ERROR_REPORT%%", errorReportBuffer.toString());

	// Returns the template text after all the placeholder replacements above.
	return converter.getResult();
    }

    private String makeDate(Date date)
    {
	// Year/month/day with a fixed locale, so the output does not follow the platform default.
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
	return sdf.format(date);
    }

    private String makeTime(Date date)
    {
	// 24-hour clock, as hours:minutes:seconds.
	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
	return sdf.format(date);
    }

    private String lineSeparator() {
	return lineSeparator;
    }

    public int getTotalEntryCount() {
	return totalEntryCount;
    }

    public int getSentMailCount() {
	return sentMailCount;
    }
}
