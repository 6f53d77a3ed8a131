package tsunami.annotation;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import tsunami.dblib.IConnector;
import tsunami.dblib.UtaxNodesElm;
import tsunami.util.base.AppBase;

/**
 * Looks an organism name up in the taxonomy's names (table utax_names).
 */
public class SrchUniTax extends AppBase {

	public static final int FOUND = 0;

	public static final int NOT_FOUND = 1;

	public static final int SEVERAL_FOUND = 2;

	public static final int SEARCH_FAILED = -1;

	private final IConnector connector;

	private final String name;

	private UtaxNodesElm utaxNodesElm;

	public SrchUniTax(IConnector connector, String name) {
		this.connector = connector;
		this.name = name;
	}

	/**
	 * 0 when the name is that of exactly one taxonomy node, 1 when of none, 2 when of several,
	 * -1 when the search failed.
	 */
	public int checkUtName() {
		try {
			// With distinct, a name listed twice for the same node counts once.
			PreparedStatement select = connector.getConnection().prepareStatement(
					"select distinct ut_id from utax_names where name_txt = ?");
			select.setString(1, name);
			ResultSet rs = select.executeQuery();
			int found = 0;
			long utId = 0;
			// Every row is counted. utId ends at the last row and is used only when there is
			// exactly one.
			while (rs.next()) {
				utId = rs.getLong(1);
				found++;
			}
			select.close();
			if (found == 1) {
				// The node is built only on a single match. Otherwise getUtaxNodesElm() keeps its
				// earlier value, which is null if nothing was ever found.
				utaxNodesElm = new UtaxNodesElm(connector, new Long(utId));
				return FOUND;
			}
			return found == 0 ? NOT_FOUND : SEVERAL_FOUND;
		} catch (SQLException sqx) {
			// A database error is recorded and returned as -1, not thrown.
			addStackTrace(sqx, (byte) 4, "[SrchUniTax#checkUtName]" + lineSeparator());
			return SEARCH_FAILED;
		}
	}

	/** The node that checkUtName() found. */
	public UtaxNodesElm getUtaxNodesElm() {
		return utaxNodesElm;
	}
}
