/*
 * Command-line entry point for the secondary-entry run. It parses options with BootOptionManager,
 * loads a ConfigManager from the -c file, copies the command-line values over it and checks the
 * required settings. It then opens the optional error stream, connects through
 * SecondaryEntryManager and gathers the target elements; when TARGET is set, it also merges, sorts
 * and de-duplicates the extra accession list. The elements are processed one at a time from the
 * front of the set. AppBase holds the message buffer and the highest reported level, and together
 * with the connection result these decide the exit status.
 */
package tsunami.secondaryentrymanager;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import tsunami.dblib.ISybDBConnectionInfo;
import tsunami.dblib.SecEntryManagerElm;
import tsunami.dblib.SecEntryManagerSet;
import tsunami.util.BootOptionManager;
import tsunami.util.ConfigManager;
import tsunami.util.base.AppBase;

/**
 * ブートストラップとなるクラス．このクラスより
 * セカンダリー情報の処理を行う．
 */
public final class SecondaryEntryManager_Main extends AppBase implements ISybDBConnectionInfo,
	ISecondaryEntryManagerInfo {
	
	//	オプション名の開始文字．自プロセスでは"-"を使用
	private static final char idCharactor = '-';

	/** オプション名とアットリビュートの情報を格納するハッシュテーブル */
	private static final Hashtable idNames;
	static {
		// The table tells BootOptionManager which option names exist and that each one takes a
		// value. main passes it together with the '-' prefix character.
		idNames = new Hashtable();

		//	オプション名とオプションアットリビュートとを連携しておく．
		//	BootOptionManager がコマンド文字列をパースするために使用する．

		idNames.put ("-U", BootOptionManager.WITH_VALUE); //	U:ユーザ名
		idNames.put ("-P", BootOptionManager.WITH_VALUE); //	P:パスワード
		idNames.put ("-f", BootOptionManager.WITH_VALUE); //	f:2次申請の対象となりうるアクセッション情報のリスト
		idNames.put ("-c", BootOptionManager.WITH_VALUE); //	c:コンフィグファイル
		idNames.put ("-e", BootOptionManager.WITH_VALUE); //	e:エラーの出力先
		idNames.put ("-d", BootOptionManager.WITH_VALUE); //	d:例外処理（デバック？切断？）
	}

	/**
	 * コマンドライン情報を ConfigManager へ転送する．
	 * 
	 * @param bootOption
	 * @param configManager
	 */
	private static void copyToConfig(final BootOptionManager bootOption, final ConfigManager configManager) {
		//	必須の属性を取得する
		configManager.setProperty( OPT_USER_NAME, bootOption.getOptionValue ("-U") );
		configManager.setProperty( OPT_PASSWORD, bootOption.getOptionValue ("-P") );
		configManager.setProperty( OPT_ERR_OUTPUT_NAME, bootOption.getOptionValue("-e") );	// 標準エラー出力先が無い場合は null
		configManager.setProperty( OPT_TARGET, bootOption.getOptionValue("-f") );
		
		//	任意の属性を取得する
		try {
			// When -d is absent, tempStr is null, and the NullPointerException from equals is
			// caught below as "no option". The accepted values isconnect and ebug match
			// -disconnect and -debug typed with the value attached to the letter, as the usage
			// text does for -f and -c. Each sets a key whose value is its own name, and later code
			// tests only whether the key is present.
			String	tempStr = bootOption.getOptionValue("-d");
			if (tempStr.equals("isconnect")) {
				configManager.setProperty(OPT_DISCONNECT, OPT_DISCONNECT);
			} else if (tempStr.equals("ebug")) {
				configManager.setProperty(OPT_DEBUG, OPT_DEBUG);
			} else { // 不適切なオプションが指定された
				// Any other -d value is reported through throwError, and no flag is set.
				throwError ("Illegal option : -d" + tempStr );
			}
		} catch (NullPointerException e) { // オプションの指定なし
			// 特に何もしない
		}
	}

	/**
	 * 必要なプロパティの存在をチェックする．
	 * 
	 * @param configManager 構造体ファイル．
	 * @return true ～ 正常．
	 */
	private static final boolean checkConfig (final ConfigManager configManager) {
		// Starts true, and only the four connection settings can turn it false. A missing TARGET
		// or mail address only raises a warning.
		boolean	result = true;
		String	tempStr;
		
		// データベース名を指定しているかどうかのチェック
		tempStr = configManager.getProperty (OPT_DBNAME);
		// A property equal to ConfigManager.EMPTY_VALUE is treated the same as an absent one.
		if (tempStr == null || tempStr.equals (ConfigManager.EMPTY_VALUE)) {
			result = false;
		}
		
		// サーバ名を指定しているかどうかのチェック
		tempStr = configManager.getProperty (OPT_SERVER);
		if (tempStr == null || tempStr.equals (ConfigManager.EMPTY_VALUE)) {
			result = false;
		}

		// ユーザ名を指定しているかどうかのチェック
		tempStr = configManager.getProperty (OPT_USER_NAME);
		if (tempStr == null || tempStr.equals (ConfigManager.EMPTY_VALUE)) {
			result = false;
		}
		// パスワードを指定しているかどうかのチェック
		tempStr = configManager.getProperty (OPT_PASSWORD);
		if (tempStr == null || tempStr.equals (ConfigManager.EMPTY_VALUE)) {
			result = false;
		}
		// 対処ファイル名を指定しているかどうかのチェック
		tempStr = configManager.getProperty (OPT_TARGET);
		if (tempStr == null || tempStr.equals (ConfigManager.EMPTY_VALUE)) {
			String	buffer
				= new StringBuffer (80)
					.append ("OPT_TARGET is not defined. I process only a")
					.append (" reservation of a \"COMPEL\" mode.")
					.toString ();
			throwWarning (buffer);
		}

		// デフォルトメールアドレス（管理がコンタクトをとる先）のチェック．
		// 無い場合は、ユーザー名と連結する．
		tempStr = configManager.getProperty (OPT_ADMIN_MAIL);
		if (tempStr == null || tempStr.equals (ConfigManager.EMPTY_VALUE)) {
			throwWarning ("OPT_ADMIN_MAIL isn't defined. I use " + tempStr + ".");
			configManager.setProperty (OPT_ADMIN_MAIL, configManager.getProperty (OPT_USER_NAME) + "@mail.example");
		}
		// デフォルトメールアドレス（レポートの作り手，受け手）のチェック．
		// 無い場合は、ADMINメールアドレスを使用する．
		tempStr = configManager.getProperty (OPT_REPORT_MAIL);
		if (tempStr == null || tempStr.equals (ConfigManager.EMPTY_VALUE)) {
			throwWarning ("OPT_REPORT_MAIL isn't defined. I use OPT_ADMIN_MAIL.");
			configManager.setProperty (OPT_REPORT_MAIL, configManager.getProperty (OPT_ADMIN_MAIL));
		}
		// デフォルトメールアドレス（削除対象アクセッション）のチェック．
		// 無い場合は、ADMINメールアドレスを使用する．
		tempStr = configManager.getProperty (OPT_DEL_LIST_MAIL);
		if (tempStr == null || tempStr.equals (ConfigManager.EMPTY_VALUE)) {
			throwWarning ("OPT_DEL_LIST_MAIL isn't defined. I use OPT_ADMIN_MAIL.");
			configManager.setProperty (OPT_DEL_LIST_MAIL, configManager.getProperty (OPT_ADMIN_MAIL));
		}
		// デフォルトメールアドレス（Collab.での作業チーム）のチェック．
		// 無い場合は、ADMINメールアドレスを使用する．
		tempStr = configManager.getProperty (OPT_COLLAB_MAIL);
		if (tempStr == null || tempStr.equals (ConfigManager.EMPTY_VALUE)) {
			throwWarning ("OPT_COLLAB_MAIL isn't defined. I use OPT_ADMIN_MAIL.");
			configManager.setProperty (OPT_COLLAB_MAIL, configManager.getProperty (OPT_ADMIN_MAIL));
		}
		return result;
	}

	private static final void usage() {
		System.err.println (
			"Usage: SecondaryEntryManager"
				+ " -f<accession-list>"
				+ " -c<configuration file>\n");
	}

	/**
	 * エラー出力先ファイルよりストリームを生成する．
	 * 
	 * @param somewhere　エラー出力先ファイル名．
	 * @return BufferedOutputStream ストリーム（失敗した場合は null）．
	 */
	private static final OutputStream setErrorOutputStream (final String somewhere) {
		// Returns null when no file name is given or the file cannot be opened; main closes the
		// stream only when it is not null.
		BufferedOutputStream	result = null;
		
		if (somewhere != null) {
			try {
				// The file is opened in append mode, so earlier output in it is kept. The buffered
				// stream is handed to setErrorStream before it is returned.
				FileOutputStream	fos = new FileOutputStream (somewhere, true);
				BufferedOutputStream	bos = new BufferedOutputStream (fos);
				setErrorStream (bos);				// ErrorHandler に指定
				result = bos;
			} catch (IOException e) {					// ファイルの生成に失敗
				// The IOException caught here includes a FileNotFoundException from the
				// FileOutputStream constructor. The stack trace is queued with level 3, and an
				// error message is raised through AppBase.
				addStackTrace (e, (byte) 3, "[SecondaryEntryManager_Main#setErrorOutputStream]" + lineSeparator());
				throwError (new StringBuffer()
					.append ("Error output file named \"")
					.append (somewhere)
					.append ("\" cannot open.").append ("Use default stream.")
					.toString ());
			} catch (SecurityException e) {	// 書き込み許可の無いディレクトリを指定
				addStackTrace (e, (byte) 4, "[SecondaryEntryManager_Main#setErrorOutputStream]" + lineSeparator());
				throwFatal (new StringBuffer()
					.append ("I am denied that \"")
					.append (somewhere)
					.append ("\" writing. Use default stream.")
					.toString ());
			}
		}
		return result;
	}

	/**
	 * エラー出力に使用しているストリームをクローズする．
	 * 
	 * @param stream クローズ対象ストリーム．
	 */
	private static final void closeErrorOutputStream (final OutputStream stream) {
		// A null stream is skipped, so the catch block in main can call this even when no error
		// stream was opened.
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) { // ファイルの開放に失敗（ファイルシステムがおかしい？）
				e.printStackTrace( System.err );
			}
		}
	}

	public static final void main(String[] args ) {
		// The status stays ERR_NORMAL_END unless the connection fails, an exception escapes, or
		// the highest level is exactly 4 at the end.
		int	status = ERR_NORMAL_END;
		OutputStream	errorStream = null;	
		
		try {
			//	アプリケーション引数を取得する！
			BootOptionManager bootOptionManager
				 = new BootOptionManager (idCharactor, idNames, args);
			// Unrecognised options are joined into a single Illegal option message for throwError
			// instead of ending the run here.
			if (bootOptionManager.getErrOptions().length > 0) {
				//	アプリケーション引数のエラーが存在する．
				//	エラーが存在するとそのエラー分だけオプションが取得可能である．
				StringBuffer	errMessage = new StringBuffer();
				String[]	errOptions = bootOptionManager.getErrOptions();
				errMessage.append( "Illegal option :" );
				for (int i = 0 ; i < errOptions.length; i++) {
					errMessage.append (" ").append (errOptions [i]);
				}
				errMessage.append (lineSeparator());
				//	変則的な終了処理を行う．
				throwError (errMessage.toString());
			}
			//	コンフィグマネージャ
			ConfigManager configManager
				= new ConfigManager (bootOptionManager.getOptionValue ("-c"));
			//	アプリケーション引数の設定
			copyToConfig (bootOptionManager, configManager);
			//	デバック情報があるなら
			if (configManager.containsKey (OPT_DEBUG)) {
				//	コンフィグの内容
				addPropertyList (
					configManager, (byte) 1,
					"application property" + lineSeparator());
			}
			//	入力チェック．
			if ( !(checkConfig (configManager)) || getMaxLevel() >= 3) {
				//	起動前に警告が発生している．
				//	起動は中止する．変則的な終了処理を行う．
				throwMessage ("Secondary Entry Manager process end."); 
				//	情報をダンプ
				dumpSharedBuf();
				// checkConfig is evaluated before getMaxLevel, so its warnings and mail defaults
				// are applied even when earlier messages already stop the run. The run then dumps
				// its messages, prints usage and exits with ERR_ILLEGAL_OPTION_SPECIFIED.
				usage();
				System.exit (ERR_ILLEGAL_OPTION_SPECIFIED);
			}
			
			// エラー出力先が指定されている場合はそこに出力する．
			errorStream = setErrorOutputStream (configManager.getProperty (OPT_ERR_OUTPUT_NAME));
			//	処理の開始
			throwMessage ("Secondary Entry Manager process start.");
			SecondaryEntryManager	secondaryEntryManager
				= new SecondaryEntryManager (configManager);
			// When connect returns false, all processing is skipped and the status becomes
			// ERR_CANNOT_CONNECT.
			if (secondaryEntryManager.connect()) { // コネクション生成
				// 2次申請用　情報の取得
				SecEntryManagerSet	cset = null;
				SecEntryManagerSet	secEntryManagerSet
					= secondaryEntryManager.getSecEntryInformations();
				//	対処情報があるなら、それも処理対象に加える．
				if (configManager.containsKey (OPT_TARGET)) {
					// 本来登録したいデータに対して、条件をつけるアクセッション
					String[]	conditions = secondaryEntryManager.readTargetAccessions();
					// With TARGET set, the elements found for the accessions read from the target
					// file are merged with the regular set into one list before sorting.
					cset = secondaryEntryManager.getSecEntryInformations (conditions);
					// セットのコピー
					List	tempList = new ArrayList();
					for (int idx = 0; idx < secEntryManagerSet.noe(); idx++) {
						tempList.add (secEntryManagerSet.getElement (idx));
					}
					for (int idx = 0; idx < cset.noe(); idx++) {
						tempList.add (cset.getElement (idx));
					}
					// 作成日順に並べ替えて、直前と同じIDの要素は除外する
					Collections.sort (tempList, new SecondaryEntryManagerComparator());
					// After sorting by creation date and primary accession, an element is kept
					// only when its seId differs from the element just before it. E.g. sorted
					// seIds 5, 5, 7 keep the first 5 and the 7, while equal seIds that are not
					// adjacent after sorting are both kept.
					SecEntryManagerElm	lastElm = null;
					long	id = 0L;
					secEntryManagerSet = new SecEntryManagerSet();
					for (int idx = 0; idx < tempList.size(); idx++) {
						// The first element is always added and idx is advanced inside this block,
						// so the same pass also handles element 1. The idx < size check covers a
						// one-element list.
						if (0 == idx) { // 先頭0番の処理．
							lastElm = (SecEntryManagerElm) tempList.get (idx);
							id = lastElm.getSeId();
							secEntryManagerSet.addElement (lastElm);
							idx++; // 1番目以降へ
						}
						if (idx < tempList.size()){
							SecEntryManagerElm	elm = (SecEntryManagerElm) tempList.get (idx);
							long	elmId = elm.getSeId();
							if (id != elmId) {
								secEntryManagerSet.addElement (elm);
							}
							// lastElm and id move on even when the element was skipped, so each
							// element is compared with its neighbour in the sorted list.
							lastElm = elm;
							id = elmId;
						}
					}
				}
				//	ターゲットとなる情報の内容をテキストに吐き出す．
				throwMessage ("Number of target is " + secEntryManagerSet.noe());
				// The full target list is printed only in debug mode, while the count is always
				// reported.
				if (configManager.containsKey (OPT_DEBUG)) {
					throwMessage (new StringBuffer()
						.append ("The following is target.").append (lineSeparator())
						.append (secEntryManagerSet.toString()).toString());
				}
				// Each pass removes the front element, so the set shrinks until it is empty. The
				// loop also stops as soon as either getStatus returns false, leaving the remaining
				// elements unprocessed.
				while (secondaryEntryManager.getStatus()
					&& secEntryManagerSet.getStatus()
					&& secEntryManagerSet.noe() > 0) {
					try {
						//	ターゲットとなるセレクタリレーションを先頭より取得．
						SecEntryManagerElm	target
							= (SecEntryManagerElm) secEntryManagerSet.removeElementAt (0);
						// 標準出力に
						StringBuffer	buffer = new StringBuffer();
						// The same prefix text is reused for the start and end messages of each
						// pair.
						buffer.append ("The process for ");
						buffer.append (target.getPrimaryAccession());
						buffer.append ( "(primary) and ");
						buffer.append (target.getSecondaryAccession());
						buffer.append ("(secondary)");
						throwMessage (buffer.toString() + " start.");
						//	セカンダリー対象の取得
						String[]	secondaryTarget
							= secondaryEntryManager.getSecondaryTargets (target);
						//	セカンダリー化の処理を行う．
						secondaryEntryManager.toSecondary (target, secondaryTarget);
	
						// The end message is written only when getSecondaryTargets and toSecondary
						// both return without throwing.
						throwMessage (buffer.toString() + " end.");
					} catch (NullPointerException e) {	//	処理対象が無いとき
					}
				}
				// 詳細レポートを送信
				secondaryEntryManager.sendExpatiationReport();
				// The detailed report is sent after the loop. A false result from disconnect is
				// reported through throwError and does not change the status.
				if (secondaryEntryManager.disconnect()) {
					//	成功
				} else { // 例外は発生しないが、何かしら問題があるらしい．
					throwError ("I tried disconnection, but failed.");
				}
			} else {
				throwFatal ("I cannot connect to datasource.");
				status = ERR_CANNOT_CONNECT;
			}
			// 終了メッセージ
			throwMessage("Secondary Entry Manager process end.");
			// 標準出力に吐き出す
			try {
				// Buffered messages are written out before the error stream is closed.
				dumpMessage();
			} catch (IOException e) {
				e.printStackTrace(System.err);
			}
			//	エラー出力に関する
			if (errorStream != null) {
				closeErrorOutputStream (errorStream);
			}
		// 想定外の例外の発生．可能な限りエラーに係わる情報を出力
		} catch (Exception e) {
			e.printStackTrace( System.err );
			// closeErrorOutputStream tolerates null, so this also works when the failure happened
			// before the stream was opened.
			closeErrorOutputStream (errorStream);
			//	例外処理終了．
			status = ERR_FATAL_ERROR;
		}
			
		//	終了コードを決定する．
		if (getMaxLevel() == 4) { // エラーが発生した場合
			// A highest level of exactly 4 overrides any earlier status. E.g. a run that ended
			// with ERR_FATAL_ERROR (99) or ERR_CANNOT_CONNECT (3) then exits with 2.
			status = ERR_DB_ACCESS_ERROR;
		}
		//	オペレーションシステムに終了を伝える．
		System.exit (status);
	}
}
