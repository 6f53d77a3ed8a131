package tsunami.distributionnotifier;

/**
 * An entry of a distribution run. Process status: 0 not yet processed, 1 distributed, 2 failed,
 * 3 skipped.
 */
public class EntryContainer {

	private final String accessionNumber;

	private final int processStatus;

	private final String contactPersonEmail;

	private final String[] subContactPersonEmails;

	/**
	 * Holds the values as given. The array is kept, not copied, so later changes to it show
	 * through getSubContactPersonEmails().
	 */
	public EntryContainer(String accessionNumber, int processStatus, String contactPersonEmail,
			String[] subContactPersonEmails) {
		this.accessionNumber = accessionNumber;
		this.processStatus = processStatus;
		this.contactPersonEmail = contactPersonEmail;
		this.subContactPersonEmails = subContactPersonEmails;
	}

	public String getAccessionNumber() {
		return accessionNumber;
	}

	/**
	 * One of the codes listed on the class.
	 */
	public int getProcessStatus() {
		return processStatus;
	}

	public String getContactPersonEmail() {
		return contactPersonEmail;
	}

	/** The e-mail addresses of the submitters' contacts. */
	public String[] getSubContactPersonEmails() {
		return subContactPersonEmails;
	}
}
