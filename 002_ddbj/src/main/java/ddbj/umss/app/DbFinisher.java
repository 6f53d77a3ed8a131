/*
 * Finishes entries in one pass that must follow setDbParams and setFilePath, plus setOpenDistDate
 * when dist is on. exec first reads the annotation file's entry names and the FASTA lengths into
 * memory, then opens one PostgreSQL connection with autocommit off. For each entry it either
 * records a reason or calls finish, which commits that entry alone. If an SQLException stops the
 * run, entries committed before it stay finished, the failing entry's work is never committed, and
 * neither list file is written.
 */
package ddbj.umss.app;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ddbj.wgs.err.MessageException;
import tsunami.dblib.DataflowElm;
import tsunami.util.DBStatusResource;

/**
 * Finishes the entries of a mass submission: each entry of the annotation file (named by its
 * accession in the first column of its first line; COMMON is not an entry) that has a sequence in
 * the FASTA file and exactly one entry row gets its sequence length, in dist mode its
 * distribution date, and a finished dataflow row; it goes to the succeed list, the others to the
 * error list with the reason.
 */
public class DbFinisher {

	private static final String COMMON = "COMMON";

	private String dbHost;

	private String dbPort;

	private String dbName;

	private String dbUser;

	private String dbPasswd;

	private boolean dist;

	private String annFile;

	private String fastaFile;

	private String succeedList;

	private String errorList;

	/**
	 * Read only in dist mode, where finish dereferences it, so it must be set whenever dist is
	 * true.
	 */
	private Date openDistDate;

	public void setDbParams(String host, String port, String name, String user, String passwd) {
		dbHost = host;
		dbPort = port;
		dbName = name;
		dbUser = user;
		dbPasswd = passwd;
	}

	public void setDist(boolean dist) {
		this.dist = dist;
	}

	public void setFilePath(String annFile, String fastaFile, String succeedList, String errorList) {
		this.annFile = annFile;
		this.fastaFile = fastaFile;
		this.succeedList = succeedList;
		this.errorList = errorList;
	}

	public void setOpenDistDate(Date openDistDate) {
		this.openDistDate = openDistDate;
	}

	/** 0 when every entry finished, 2 when one did not. */
	public int exec() throws IOException, MessageException {
		List entries = readEntries();
		Map lengths = readSequenceLengths();
		// The status key is looked up once by its label, before any connection is opened, and the
		// same key is used for every entry.
		short finished = new DBStatusResource().get("dataflow", "status").getKeyId("Entry finished");
		List succeeded = new ArrayList();
		List errors = new ArrayList();
		String url = "jdbc:postgresql://" + dbHost + ":" + dbPort + "/" + dbName;
		Connection conn = null;
		try {
			conn = DriverManager.getConnection(url, dbUser, dbPasswd);
			// With autocommit off, the entry update and the dataflow insert in finish become one
			// unit that finish commits together.
			conn.setAutoCommit(false);
			for (int i = 0; i < entries.size(); i++) {
				String accession = (String) entries.get(i);
				Integer length = (Integer) lengths.get(accession);
				String reason = null;
				// A length of 0 means a FASTA header with no sequence lines, or only "//" lines,
				// and is handled like a missing sequence.
				if (length == null || length.intValue() == 0) {
					reason = "no sequence in " + fastaFile;
				} else {
					List acIds = findEntry(conn, accession);
					if (acIds.size() != 1) {
						// Neither case touches the database; the reason only tells zero matches
						// from several.
						reason = acIds.isEmpty() ? "no entry in the database" : "several entries in the database";
					} else {
						finish(conn, ((Long) acIds.get(0)).longValue(), length.intValue(), finished);
					}
				}
				if (reason == null) {
					succeeded.add(accession);
				} else {
					// Error lines read like "AB000001<TAB>no entry in the database".
					errors.add(accession + "\t" + reason);
				}
			}
		} catch (SQLException sqx) {
			// The list files are not written on this path, because writeList runs only after the
			// loop completes.
			throw new MessageException("[FATAL] database error: " + sqx.getMessage(), sqx);
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException ignored) {
				}
			}
		}
		writeList(succeedList, succeeded);
		writeList(errorList, errors);
		// Any one error line makes the result 2; an annotation file with no entries gives 0.
		return errors.isEmpty() ? 0 : 2;
	}

	private List readEntries() throws IOException {
		List entries = new ArrayList();
		BufferedReader reader = new BufferedReader(new FileReader(annFile));
		for (String line = reader.readLine(); line != null; line = reader.readLine()) {
			// The -1 limit keeps trailing empty fields; for example "AB000001\tsource\t1..100"
			// gives "AB000001". Lines with an empty first column are skipped, and contains keeps
			// the first-seen order without duplicates.
			String name = line.split("\t", -1)[0].trim();
			if (name.length() > 0 && !COMMON.equals(name) && !entries.contains(name)) {
				entries.add(name);
			}
		}
		reader.close();
		return entries;
	}

	private Map readSequenceLengths() throws IOException {
		Map lengths = new HashMap();
		BufferedReader reader = new BufferedReader(new FileReader(fastaFile));
		String name = null;
		int length = 0;
		for (String line = reader.readLine(); line != null; line = reader.readLine()) {
			if (line.startsWith(">")) {
				if (name != null) {
					// A new header closes the previous record, so its accumulated length is stored
					// before the counter is reset.
					lengths.put(name, new Integer(length));
				}
				// Only the first word after ">" is the key, so ">AB000001 chr1" gives "AB000001";
				// a repeated name overwrites the earlier length.
				name = line.substring(1).trim().split("\\s+")[0];
				length = 0;
			} else if (!line.startsWith("//")) {
				// Only non-whitespace characters count, so "ACGT NN" adds 6.
				length += line.replaceAll("\\s", "").length();
			}
		}
		// The last record has no following header, so it is stored after the loop.
		if (name != null) {
			lengths.put(name, new Integer(length));
		}
		reader.close();
		return lengths;
	}

	private static List findEntry(Connection conn, String accession) throws SQLException {
		List acIds = new ArrayList();
		// Every matching ac_id is collected so the caller can tell zero, one or several rows
		// apart.
		PreparedStatement select = conn.prepareStatement("select ac_id from entry where accession = ?");
		select.setString(1, accession);
		ResultSet rs = select.executeQuery();
		while (rs.next()) {
			acIds.add(new Long(rs.getLong(1)));
		}
		select.close();
		return acIds;
	}

	private void finish(Connection conn, long acId, int length, short status) throws SQLException {
		PreparedStatement update = conn.prepareStatement(
				"update entry set seq_length = ?, dist_date = coalesce(?, dist_date), last_update = current_timestamp where ac_id = ?");
		update.setInt(1, length);
		// When dist is false, null makes coalesce keep the stored dist_date. When it is true,
		// openDistDate becomes an SQL DATE.
		update.setObject(2, dist ? new java.sql.Date(openDistDate.getTime()) : null, java.sql.Types.DATE);
		update.setLong(3, acId);
		update.executeUpdate();
		update.close();
		// The df_id counter is advanced on the same connection, so it belongs to this entry's
		// transaction.
		long dfId = DataflowElm.nextDfId(conn);
		PreparedStatement insert = conn.prepareStatement(
				"insert into dataflow (ac_id, df_id, status, worker, m_date) values (?, ?, ?, ?, current_timestamp)");
		insert.setLong(1, acId);
		insert.setLong(2, dfId);
		insert.setShort(3, status);
		insert.setString(4, dbUser);
		insert.executeUpdate();
		insert.close();
		// Committing here makes each finished entry durable on its own, before the next entry is
		// tried.
		conn.commit();
	}

	private static void writeList(String path, List lines) throws IOException {
		// A null path means that list is not wanted, and no file is created.
		if (path == null) {
			return;
		}
		PrintWriter writer = new PrintWriter(new FileWriter(path));
		for (int i = 0; i < lines.size(); i++) {
			writer.println(lines.get(i));
		}
		writer.close();
	}
}
