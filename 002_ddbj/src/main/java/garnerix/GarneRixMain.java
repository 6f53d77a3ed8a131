/*
 * Command-line batch job whose whole run happens in the constructor. It parses the -U, -P, -D and
 * -S options and logs in through SybDBConnectionManager. For each UtaxUndefSet element whose name
 * SrchUniTax matches, it sets the matched ut id and status 1002, moves each linked SourceElm to
 * that id, updates the entry's division when it is detached, and prints one tab-separated line per
 * source. Messages collect in AppBase's shared buffer, which is dumped on the error returns and at
 * the end.
 */
package garnerix;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import tsunami.annotation.SrchUniTax;
import tsunami.dblib.ConnectionProperties;
import tsunami.dblib.DivisionElm;
import tsunami.dblib.EntryElm;
import tsunami.dblib.IConnectionManager;
import tsunami.dblib.IConnector;
import tsunami.dblib.ISybDBConnectionInfo;
import tsunami.dblib.SourceElm;
import tsunami.dblib.SourceSet;
import tsunami.dblib.SybDBConnectionManager;
import tsunami.dblib.UtaxNodesElm;
import tsunami.dblib.UtaxUndefElm;
import tsunami.dblib.UtaxUndefSet;
import tsunami.dblib.exception.MultiPlexLoginException;
import tsunami.util.base.AppBase;

public class GarneRixMain implements ISybDBConnectionInfo {
	private static final String exeAppl = "GarneRix";

	private String loginName = null;

	private String loginPass = null;

	private String serverName = null;

	private String dbName = null;

	public GarneRixMain(String[] argments) {
		// 標準出力ストリームをinitialize
		try {
			AppBase.setErrorStream(System.out);
		} catch (IOException iox) {
			iox.printStackTrace();
		}

		// 引数の整理
		for (int idx = 0; idx < argments.length; idx++) {
			// Each argument must be a dash, an option letter and a non-empty value: "-Sdbhost"
			// sets serverName to "dbhost". Shorter or dashless arguments are reported, and
			// continue moves on to the next one.
			if (argments[idx].length() <= 2 || argments[idx].charAt(0) != '-') {
				//エラー
				AppBase.throwError("<" + argments[idx] + "> is illegal argment.");
				continue;
			}
			if (argments[idx].charAt(1) == 'U') {
				loginName = argments[idx].substring(2);
			} else if (argments[idx].charAt(1) == 'P') {
				loginPass = argments[idx].substring(2);
			} else if (argments[idx].charAt(1) == 'D') {
				dbName = argments[idx].substring(2);
			} else if (argments[idx].charAt(1) == 'S') {
				serverName = argments[idx].substring(2);
			} else {
				//エラー
				AppBase.throwError("<" + argments[idx] + "> is illegal argment.");
				continue;
			}
		}
		// All four options are required; a repeated option overwrites the earlier value because
		// the loop only assigns.
		if (loginName == null || loginPass == null || dbName == null || serverName == null) {
			//エラー
			AppBase.throwError("Usage: " + exeAppl + " -Sserver -Ddbname -Uname -Ppass");

			// 出力ストリームをダンプ
			AppBase.dumpSharedBuf();

			return;
		}
		// SybDBConnectionManagerをnewする
		IConnectionManager connMgr = new SybDBConnectionManager(serverName);

		// ＤＢへの接続開始
		ConnectionProperties prop = new ConnectionProperties();
		prop.setProperty("USER", loginName);
		prop.setProperty("PASSWORD", loginPass);
		prop.setProperty("DBName", dbName);
		// ＤＢ接続維持確認用のホスト名を取得/登録
		try {
			// If the local host name can't be found, the error is logged and the login goes ahead
			// without HOSTNAME.
			prop.setProperty("HOSTNAME", InetAddress.getLocalHost().getHostName());
		} catch (UnknownHostException uhx) {
			AppBase.addStackTrace(uhx, (byte) 3, "Unknown Host" + AppBase.lineSeparator());
			// 出力ストリームをダンプ
			AppBase.dumpSharedBuf();
		}
		prop.setProperty("APPLICATION", exeAppl);

		try {
			if (!connMgr.connect(prop)) {
				AppBase.throwError("login failed.");
				// 出力ストリームをダンプ
				AppBase.dumpSharedBuf();
				return;
			}
		} catch (MultiPlexLoginException mpx) {
			AppBase.throwError("throw \"MultiPlexLoginException\".");
			// Passes on the connection name and date that the exception reports to force that
			// connection closed; the run then ends without processing.
			if (((SybDBConnectionManager) connMgr).disconnectForcibly(serverName, mpx.getConnectionName(), mpx.getDate()) == true) {
				AppBase.throwMessage("[connection:" + serverName + "] Forcibly disconnected.");
			}
			// 出力ストリームをダンプ
			AppBase.dumpSharedBuf();
			return;
		}

		IConnector[] connectors = null;

		// 処理本体
		try {
			connectors = connMgr.getConnector(serverName, "table");
			if (connectors.length <= 0) {
				AppBase.throwError("connectors getting failed.");
			} else {
				System.out.println("----------------- fixed taxonomy --------------------");
				// Only the first connector is used; the set is loaded with the value 1004 and the
				// remaining filter arguments null.
				UtaxUndefSet utaxUndefSet = new UtaxUndefSet(connectors[0], null, Short.valueOf("1004"), null, null);
				for (int i = 0; i < utaxUndefSet.noe(); i++) {
					UtaxUndefElm utaxUndefElm = (UtaxUndefElm) utaxUndefSet.getElement(i);
					SrchUniTax checkName = new SrchUniTax(connectors[0], utaxUndefElm.getUoName());
					// A result of 0 counts as a match; any other result leaves the element
					// untouched.
					if (checkName.checkUtName() == 0) {
						UtaxNodesElm utaxNodesElm = checkName.getUtaxNodesElm();
						utaxUndefElm.setUtId(utaxNodesElm.getUtId());
						// If exuviate returns false, the failure is reported and the loop still
						// goes on to this element's sources.
						utaxUndefElm.setUUStatus(Short.parseShort("1002"));
						utaxUndefElm.setProcessedDate("");
						if (utaxUndefElm.exuviate() == false) {
							AppBase.throwError("Exuviate failed. <UtaxUndefElm> uo_id = " + utaxUndefElm.getUoId());
						}
						// Sources are looked up by this element's uo id; each is moved to the
						// matched ut id with its uo id set to 0.
						SourceSet sourceSet = new SourceSet(connectors[0], null, Long.valueOf("0"), new Long(utaxUndefElm.getUoId()));
						for (int j = 0; j < sourceSet.noe(); j++) {
							SourceElm sourceElm = (SourceElm) sourceSet.getElement(j);
							sourceElm.setUtId(utaxNodesElm.getUtId());
							sourceElm.setUoId(0L);
							if (sourceElm.exuviate() == false) {
								AppBase.throwError("Exuviate failed. <SourceElm> ft_id = " + sourceElm.getFtId());
							}
							EntryElm entryElm = new EntryElm(connectors[0], new Long(sourceElm.getAcId()));
							// Only a loaded entry is changed; its division is replaced from the
							// taxonomy node only when the division is loaded and detached, and its
							// division status is then set to 1.
							if (entryElm.getStatus()) {
								DivisionElm divElm = entryElm.getDivision();
								if (divElm.getStatus() && divElm.isDetached()) {
									divElm.setDivision(utaxNodesElm.getDivision());
									divElm.setDivStatus(Short.parseShort("1"));
								}
								entryElm.setLastUpdate("");
								if (entryElm.exuviate() == false) {
									AppBase.throwError("Exuviate failed. <EntryElm> ac_id = "
											+ entryElm.getAcId());
								}
							}
							// Printed for every source, including those whose entry did not load.
							System.out.println(entryElm.getAccession() +
									"\t" + utaxUndefElm.getUoName() +
									"\t" + utaxNodesElm.getUtId() +
									"\t" + utaxUndefElm.getUoId() +
									"\t" + entryElm.getDivision().getDivision());
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!connMgr.disconnect()) {
			AppBase.throwError("logout failed.");
		}

		// 出力ストリームをダンプ
		AppBase.dumpSharedBuf();
	}

	public static void main(String[] args) {
		new GarneRixMain(args);
		// Exits with 0 whatever the outcome, so the exit code does not reflect login or processing
		// errors.
		System.exit(0);
	}

}
