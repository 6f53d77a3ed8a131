package tsunami.secondaryentrymanager;

import java.util.Vector;

import tsunami.util.base.AppBase;

/**
 * The secondaries of one primary that the report lists under one heading, one
 * "secondary = primary" line each.
 */
class ReportAccessionsContainer {

	private final String primary;

	private final Vector secondaries = new Vector();

	ReportAccessionsContainer(String primary) {
		this.primary = primary;
	}

	void addSecondary(String secondary) {
		secondaries.add(secondary);
	}

	int size() {
		return secondaries.size();
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < secondaries.size(); i++) {
			// Separators go between lines only, so there is no trailing line break. E.g. B1 and B2
			// under A1 give "B1 = A1" and "B2 = A1"; with no secondaries the text is "".
			buf.append(i == 0 ? "" : AppBase.lineSeparator()).append(secondaries.get(i)).append(" = ").append(primary);
		}
		return buf.toString();
	}
}
