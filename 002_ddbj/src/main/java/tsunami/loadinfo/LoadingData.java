package tsunami.loadinfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The data file that the loader writes: one "id: value" a line. Each type of data has its own ids.
 */
public class LoadingData {

	/**
	 * A data type: its name and the ids its file is expected to hold.
	 */
	public static class Type {

		private final String name;

		private final String[] ids;

		private Type(String name, String[] ids) {
			this.name = name;
			this.ids = ids;
		}

		public String toString() {
			return name;
		}
	}

	public static final Type SUCCESS = new Type("Success", new String[] {"Sub_ID", "EntryID", "Entry Count", "note"});

	public static final Type ERROR = new Type("Error", new String[] {"Data File name", "EntryID", "Entry Count",
			"ContactPerson", "Contact Person E-mail", "Error Code", "Report File"});

	/** An id that the data's type does not have. */
	public static class NonRegisteredIdException extends Exception {
		public NonRegisteredIdException(String id) {
			super(id);
		}
	}

	/** An id of the type that the data lacks. */
	public static class DataShortageException extends Exception {
		public DataShortageException(String id) {
			super(id);
		}
	}

	private final Type type;

	private final Map values = new HashMap();

	public LoadingData(Type type, String content) {
		this.type = type;
		// Splits on LF or CRLF. A line with no colon, or one starting with a colon, is skipped. A
		// later line with the same id replaces the earlier one.
		String[] lines = content.split("\r?\n");
		for (int i = 0; i < lines.length; i++) {
			int colon = lines[i].indexOf(':');
			if (colon > 0) {
				// Splits at the first colon, so a value may hold colons, and both sides are
				// trimmed; e.g. " EntryID : AB1:x " gives EntryID -> "AB1:x".
				values.put(lines[i].substring(0, colon).trim(), lines[i].substring(colon + 1).trim());
			}
		}
	}

	public Type getType() {
		return type;
	}

	/** The ids of the data's type. */
	public String[] getAllId() {
		// A copy, so callers can't change the type's ids.
		return (String[]) type.ids.clone();
	}

	/** The value of an id of the type, or null when the data lacks it. */
	public String getValue(String id) throws NonRegisteredIdException {
		for (int i = 0; i < type.ids.length; i++) {
			if (type.ids[i].equals(id)) {
				return (String) values.get(id);
			}
		}
		// Asking for an id the type doesn't list is an error even when the file holds it.
		throw new NonRegisteredIdException(id);
	}

	/** Throws DataShortageException naming the first id of the type that the data lacks. */
	public void allIdExists() throws DataShortageException {
		for (int i = 0; i < type.ids.length; i++) {
			// An id given with an empty value counts as present.
			if (values.get(type.ids[i]) == null) {
				throw new DataShortageException(type.ids[i]);
			}
		}
	}
}
