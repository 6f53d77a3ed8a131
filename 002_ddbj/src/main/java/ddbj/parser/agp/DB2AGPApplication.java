/*
 * Parses the command line, sets up a DB2AGP processor, runs it, and exits with a code taken from
 * the highest message level it logged. The processor is given an accession list reader, output
 * directories, an optional report file and an optional database connection. main calls checkConfig
 * and then setup, which calls setupMessageHandler, fileReaderInitialize, directoryInitialize and
 * setupHiRDB in that order. These helpers report most problems through the processor's
 * throwER1/throwFAT instead of throwing, so setup keeps going and main uses getMaxLevel to decide
 * whether to run. The report writer, list reader and connection manager sit in static fields so
 * main can release them after the run.
 */
package ddbj.parser.agp;

import ddbj.parser.base.ConsoleMessageHandler;
import ddbj.parser.base.IMessageHandler;
import ddbj.parser.base.ProcesserBase;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import jp.co.hitachi_sk.hskbio.commandline.Argument;
import jp.co.hitachi_sk.hskbio.commandline.ArgumentException;
import jp.co.hitachi_sk.hskbio.commandline.ArgumentSet;
import jp.co.hitachi_sk.hskbio.commandline.Option;
import jp.co.hitachi_sk.hskbio.commandline.OptionArgument;
import jp.co.hitachi_sk.hskbio.commandline.OptionSet;
import jp.co.hitachi_sk.hskbio.commandline.Parser;
import jp.co.hitachi_sk.hskbio.commandline.Rule;

import tsunami.dblib.ConnectionProperties;
import tsunami.dblib.ISybDBConnectionInfo;
import tsunami.dblib.SybDBConnectionManager;
import tsunami.dblib.exception.MultiPlexLoginException;
import tsunami.util.SystemX;

/**
 * ApplicationクラスはCUIアプリケーションとして動作させるための設定とアプリケーションを起動するためのクラスです。
 * <h3>使用方法</h3> このクラスのmainメソッドをCUIアプリケーションのメインメソッドとして使用する。
 * 
 * @see DB2AGP
 */
public class DB2AGPApplication implements IAGPParserInformation,
		ISybDBConnectionInfo {

	/** アプリケーション名 */
	public static final String APP_NAME = "DB2AGP";

	/** メッセージハンドラ */
	private static final IMessageHandler messageHandler = new ConsoleMessageHandler();

	/** レポート出力先ライター */
	private static BufferedWriter reportWriter = null;

	/**　ACCリストリーダ*/
	private static BufferedReader accListReader = null;

	/** データベース接続マネージャ */
	private static SybDBConnectionManager connectionManager = null;

	/**
	 * <h4>コマンドライン引数の設定及び解析を行います</h4>
	 * <p>
	 * DB2AGPクラスの動作に必要なコマンドライン引数(オプションおよび引数)の設定を行います。<br>
	 * 正しい引数オプションを設定しているかどうかのチェックを兼ねます。
	 * </p>
	 * 
	 * @param args
	 *            コマンドラインの引数
	 * @return コマンドライン引数の解析済みの結果。ArgumentSet クラスでに入っている。
	 * @throws ArgumentException
	 *             指定されたコマンドライン引数が正しくない場合、不足している場合
	 * @see DB2AGP
	 * @see ArgumentSet
	 */
	private static ArgumentSet checkConfig(String args[])
			throws ArgumentException {
		// コマンドライン引数解析の準備
		OptionSet optionSet = new OptionSet();
		// Adds a rule that rejects dash-prefixed tokens left among the non-option arguments; see
		// UnknownOptionRule.validate.
		optionSet.addRule(new UnknownOptionRule()); // 規定されたオプションのみのチェックを行う

		// ACC_LIST
		Option accOption = new Option("a");
		accOption.setDescription("Accession No. list.");
		accOption.setRequired(2);
		accOption.setValued(2);
		accOption.setValueName("accession No. file");
		optionSet.addOption(accOption);

		// COMPLETED_AGPフォルダの指定(-b <path>)
		Option agpOption = new Option("b");
		agpOption.setDescription("Directory for output AGP file.");
		agpOption.setRequired(2);
		agpOption.setValued(2);
		agpOption.setValueName("agp file output directry");
		optionSet.addOption(agpOption);

		// FFイメージフォルダの指定(-g <path>)
		Option ffOption = new Option("g");
		ffOption.setDescription("Directory for output CONTIG line image on FlatFlie.");
		ffOption.setRequired(1);
		ffOption.setValued(2);
		ffOption.setValueName("FFimage output directory");
		optionSet.addOption(ffOption);

		// データベースの指定(-k <name>)
		Option databaseOption = new Option("k");
		// -k is what turns on the database connection in setupHiRDB; once it is given, -U and -P
		// become mandatory there.
		databaseOption
				.setDescription("Database name for getting piece entry information.");
		databaseOption.setRequired(2);
		databaseOption.setValued(2);
		databaseOption
				.setValueName("Database name (g-actual/e-actual/g-test/e-test/w-actual/w-test)");
		optionSet.addOption(databaseOption);

		// ユーザアカウントの指定(-U <account>)
		Option userOption = new Option("U");
		userOption.setDescription("User account for Database login.");
		userOption.setRequired(2);
		userOption.setValued(2);
		userOption.setValueName("account");
		optionSet.addOption(userOption);

		// ログインユーザパスワード指定(-P <password>)
		Option passwordOption = new Option("P");
		passwordOption.setDescription("User password for Database login.");
		passwordOption.setRequired(2);
		passwordOption.setValued(2);
		passwordOption.setValueName("Password");
		optionSet.addOption(passwordOption);

		// ログファイルの出力(-e <path>)
		Option reportOption = new Option("e");
		reportOption.setDescription("file for output the result.");
		reportOption.setRequired(1);
		reportOption.setValued(2);
		reportOption.setValueName("result file");
		optionSet.addOption(reportOption);

		// データベースのスキーマ名の指定(-D <schema name>)
		Option schemaOption = new Option("D");
		// When -D is absent, setupHiRDB sends DBName PUBLIC rather than any schema named here.
		schemaOption.setDescription("Database schema name.");
		schemaOption.setRequired(1);
		schemaOption.setValued(2);
		schemaOption.setValueName("schema name(Defalut: DDBJ)");
		optionSet.addOption(schemaOption);

		// コマンドライン引数解析の実施
		Parser parser = new Parser();
		// setup reads each option through getLastOption, so if an option is given more than once,
		// its last value wins.
		return parser.parse(optionSet, args);
	}

	/**
	 * <h4>アプリケーションのエントリポイント</h4>
	 * <p>
	 * コマンドライン引数を解析してDB2AGPクラスをセットアップし、処理を実行します。<br>
	 * 終了時にはリソースを解放し、最大メッセージレベルに応じた終了コードで終了します。
	 * </p>
	 * 
	 * @param args
	 *            コマンドラインの引数
	 * @see DB2AGP
	 * @see ArgumentSet
	 */
	public static void main(String args[]) {

		try {

			// DB2AGPクラスのセットアップ
			DB2AGP dbAgp = new DB2AGP();
			// Arguments are parsed before setup, so a bad command line ends in the
			// ArgumentException branch (exit -1) before any file or connection is opened.
			ArgumentSet as = DB2AGPApplication.checkConfig(args);
			DB2AGPApplication.setup(dbAgp, as);

			// 処理の実行
			int maxLevel = dbAgp.getMaxLevel();
			// run() is skipped once setup has logged a message at level ER1 or above, so a file or
			// DB setup error still leads to cleanup and an exit code, but no processing.
			if (ProcesserBase.LEVEL_ER1 > maxLevel) {
				dbAgp.run();
			}

			// 残りのログをフラッシュ出力する
			messageHandler.flush();
			// Cleanup runs in this order: database connection, list reader, then report writer. An
			// exception in one step skips the closes after it, is logged as FAT, and so raises the
			// exit code.
			try {
				// Connectionを接続している場合は接続を切断する
				if (null != connectionManager) {
					connectionManager.disconnect();
					// The shared buffer is dumped only when the connection manager's own max level
					// is above 1.
					if (1 < SybDBConnectionManager.getMaxLevel()) {
						SybDBConnectionManager.dumpSharedBuf();
					}
					connectionManager = null;
				}

				if (null != accListReader) {
					accListReader.close();
					accListReader = null;
				}

				// レポートファイルをクローズする
				if (null != reportWriter) {
					// The writer is detached from the handler before it is closed, so the handler
					// no longer holds the closed stream when close() runs in the finally block.
					messageHandler.setWriter(null);
					reportWriter.close();
					reportWriter = null;
				}

			} catch (Exception e) {
				dbAgp.throwFAT("SYSTEM_ERROR");
				dbAgp.addStackTrace(e);
			} finally {
				messageHandler.close();
			}

			// Only the low four bits of the highest level become the exit code; for example a
			// level of 0x12 would give exit code 2.
			SystemX.exit(dbAgp.getMaxLevel() & 0xF);
		} catch (ArgumentException e) {
			// Both an invalid command line and a -k given without -U/-P (thrown from setupHiRDB)
			// end up here.
			System.err.println(e.getMessage());
			SystemX.exit(-1);
		} catch (Exception e) {
			e.printStackTrace();
			SystemX.exit(-999);
		} finally {
			SystemX.exit(-999);
		}

	}

	/**
	 * <h4>Applicationクラスからの入力設定</h4>
	 * <p>
	 * このメソッドによってDB2AGPクラスのセットアップを行います。この後すぐにDB2AGPのrun()メソッドを実行できます。
	 * </p>
	 * 
	 * @param agpProcessor
	 *            セットアップを行うDB2AGPクラス
	 * @param as
	 *            DB2AGPクラスの実行に必要なコマンドライン引数セット
	 * @throws ArgumentException
	 *             Applicationクラスの動作に必要なオプションまたは引数が指定されていない場合　
	 * @throws IOException
	 *             ディレクトリのパス取得でエラーが発生した場合
	 */
	private static void setup(DB2AGP agpProcessor, ArgumentSet as)
			throws UnknownHostException, ArgumentException, IOException {

		OptionArgument cui_arg = null;

		// すべてのProcesserのメッセージハンドラの設定
		agpProcessor.setMessageHandler(messageHandler);

		// メッセージレポートの初期化
		setupMessageHandler(as.getLastOption("e"),
				agpProcessor);
		
		// 入力ファイルの指定(-a <path>)
		cui_arg = as
				.getLastOption("a");
		// The report handler is configured before this point, so a missing list file is logged to
		// the report. If the file is missing or cannot be opened, the reader is null and is still
		// passed to setReader; for a missing file the logged ER1 keeps main from calling run().
		accListReader = fileReaderInitialize(agpProcessor, new File(cui_arg.getValue()));
		agpProcessor.setReader(accListReader);
        

		// 出力フォルダ-の指定(-b <path>)
		cui_arg = as.getLastOption("b");
		// A null result from directoryInitialize is passed through as is, and the ER1 it logged
		// keeps main from calling run().
		agpProcessor.setAGPOutputDirectory(directoryInitialize(
				cui_arg.getValue(), agpProcessor));

		// FFイメージ出力フォルダの指定(-g <path>)
		cui_arg = as.getLastOption("g");
        // -g is optional, so the FF image directory is set only when the option is present; -a and
        // -b above are read without this check.
        if(cui_arg != null)
        {
            agpProcessor.setFflineOutputDirectory(directoryInitialize(
                    cui_arg.getValue(), agpProcessor));
        }
		
		//データベース情報の設定
		setupHiRDB(as.getLastOption("k"),
				as.getLastOption("U"),
				as.getLastOption("P"),
				as.getLastOption("D"),
				agpProcessor);

		//残りのログをフラッシュ出力する
		messageHandler.flush();

	}

	/**
	 * <h4>メッセージハンドラのセットアップ</h4> コマンドライン引数に従ってMessageHandlerの出力先設定を行います
	 * 
	 * @param reportOption
	 *            レポート出力先を示すコマンドライン引数情報
	 * @param p
	 *            例外メッセージ出力に使用するProcesserBase実体
	 */
	private static void setupMessageHandler(OptionArgument reportOption,
			ProcesserBase p) {

		// メッセージハンドラの設定
		if (null != reportOption) {
			// Without -e nothing is done here, so reportWriter stays null and main's cleanup skips
			// closing it.
			try {
				reportWriter = fileWriterInitialize(p,
						reportOption.getValue());
				// If the file could not be opened, fileWriterInitialize has already logged FAT and
				// returned null, and that null is what the handler receives.
				messageHandler.setWriter(reportWriter);
			} catch (IOException e) {
				p.throwFAT("SYSTEM_ERROR");
				p.addStackTrace(e);
			}
		}
	}
	
	/**
	 * データベースの設定を行います。
	 * @param dbOption
	 * @param userOption
	 * @param passwordOption
	 * @param schemaOption
	 * @param agpProcessor 
	 * @throws UnknownHostException 
	 * @throws ArgumentException 
	 */
	private static void setupHiRDB(OptionArgument dbOption,
			OptionArgument userOption, OptionArgument passwordOption, OptionArgument schemaOption, DB2AGP agpProcessor)
			throws UnknownHostException, ArgumentException {

		// Without -k no connection is attempted and connectionManager stays null, so the processor
		// gets no connector and main skips disconnecting.
		if( null != dbOption ) {

			//ユーザとパスワードが指定されているかチェックしておく
			if(( null == userOption ) || (null == passwordOption )){
				// This propagates through setup to main, which prints the message and exits with
				// -1.
				throw new ArgumentException("Option '-U' and '-P' must be specified. Because you specified '-k'.");
			}
			
			//hirdbへの接続
			connectionManager = new SybDBConnectionManager(dbOption.getValue());
			ConnectionProperties p = new ConnectionProperties();
			p.setProperty("USER", userOption.getValue()	);
			p.setProperty("PASSWORD", passwordOption.getValue());
			// The local host name is part of the login properties; if the lookup fails,
			// UnknownHostException leaves setup and main's general handler exits with -999.
			p.setProperty("HOSTNAME",
					InetAddress.getLocalHost().getHostName());
			p.setProperty("APPLICATION", APP_NAME);
			p.setProperty("AP_SERVER", dbOption.getValue());
			
			//スキーマ名が入力されている場合は設定する（入力されていなければPUBLIC）
			if(null != schemaOption){
				p.setProperty("DBName", schemaOption.getValue());
			} else {
				//PUBLICを明示的にセットしておく
				p.setProperty("DBName", "PUBLIC");
			}

			try {
				// On success the first connector returned for "ALL" goes to the processor. On a
				// false return the manager is nulled so main does not disconnect it, and the ER1
				// keeps run() from executing.
				if (connectionManager.connect(p)) {
					agpProcessor
							.setConnector(connectionManager.getConnector("ALL")[0]);
				} else {
					connectionManager = null;
					agpProcessor.throwER1("DB_ACCESS_FAILURE");
				}
			} catch (MultiPlexLoginException e1) {
				// The date from the exception is kept for the messages. The session named in the
				// exception is forcibly disconnected, and connect is retried only if that returns
				// true, because && skips the retry otherwise.
				Object dateParam = e1.getDate();
				try {
					if (connectionManager.disconnectForcibly(dbOption.getValue(),
							e1.getConnectionName(), e1.getDate())
							&& connectionManager.connect(p)) {
						agpProcessor
								.setConnector(connectionManager.getConnector("ALL")[0]);
						// A reconnection after forcing out the other session is logged as a
						// warning, not as ER1.
						agpProcessor.throwWAR("DB_RECONNECTION_SUCCESS",
								new Object[] { dateParam });
					} else {
						connectionManager = null;
						agpProcessor.throwER1("DB_RECONNECTION_FAILURE",
								new Object[] { dateParam });
					}
				} catch (MultiPlexLoginException e2) {
					// A second MultiPlexLoginException during the retry is handled the same way as
					// a failed reconnection.
					connectionManager = null;
					agpProcessor.throwER1("DB_RECONNECTION_FAILURE",
							new Object[] { dateParam });
				}
			}
		}
	}

	/**
	 * ファイルをオープンします。
	 * @param agp 例外を報告するProcesserBase
	 * @param f ファイル
	 * @return リーダー
	 */
	private static BufferedReader fileReaderInitialize(
			ProcesserBase agp, File f) {

		BufferedReader reader = null;
		String path = f.getPath();

		try {
			try {
				// The canonical path is resolved first so that messages show it. If resolving
				// throws, the IOException branch reports the plain path from getPath instead.
				path = f.getCanonicalPath();
				if( f.exists()){
					reader = new BufferedReader(new FileReader(f));
				} else {
					//ファイルが存在しない。
					agp.throwER1("FILE_NOT_EXIST",
							new Object[] { path });
					reader = null;
				}
			} catch (IOException e) {
				agp.throwFAT("CANNOT_OPEN_FILE",
						new Object[] { path });
				agp.addStackTrace(e);
				reader = null;
			}
		} catch (Throwable e) {
			// その他の例外は無視し、その時点のリーダーを返す
		}
		
		// The result is null whenever the file is missing or could not be opened.
		return reader;
		
	}

	/**
	 * リポートモードで呼ばれた際に行うログの初期化メソッド
	 * 
	 * @param p
	 *            例外を報告するProcesserBase
	 * @param filepath
	 *            ライターの出力先として設定するファイルのパス
	 * @return 新しく作成したライター（オープンに失敗した場合はnull）
	 * @throws NullPointerException
	 *             ファイルパスがnullの場合
	 */
	private static BufferedWriter fileWriterInitialize(
			ProcesserBase p, String filepath) throws NullPointerException {

		// A null filepath makes the File constructor throw NullPointerException, as declared.
		File f = new File(filepath);
		String path = f.getPath();
		BufferedWriter w = null;

		try {
			// As in fileReaderInitialize, a failure here leaves path as f.getPath() for the FAT
			// message. The FileWriter opens in append mode, so an existing report keeps its
			// content and new messages are added after it.
			path = f.getCanonicalPath();

			// ログファイルのオープン
			w = new BufferedWriter(new FileWriter(f, true));
		} catch (IOException e) {
			p.throwFAT("CANNOT_OPEN_FILE",
					new Object[] { path });
			p.addStackTrace(e);
			w = null;
		}

		return w;
	}
	
	/**
	 * 指定された名前のディレクトリを出力先として設定します
	 * 
	 * @param directoryName
	 *            ディレクトリの名前
	 * @param p
	 *            例外処理に使用するProcesserBase
	 * @return ディレクトリ（作成できない場合、またはディレクトリでない場合はnull）
	 * @throws IOException
	 *             ディレクトリの正規パスの取得に失敗した場合
	 */
	private static File directoryInitialize(String directoryName, ProcesserBase p)
			throws IOException {

		File directory = new File(directoryName);

		// An existing directory is returned unchanged. File.mkdir creates only the last path
		// element, so a missing parent directory makes it fail with MAKE_DIRECTORY_FAILURE and a
		// null result.
		if (!directory.exists()) {
			// ディレクトリを新規作成する
			if (!directory.mkdir()) {
				p.throwER1(
						"MAKE_DIRECTORY_FAILURE",
						new Object[] { directory.getCanonicalPath() });
				directory = null;
			}
		} else if (!directory.isDirectory()) {
			// A path that exists but is a plain file is rejected with ER1 and null.
			// getCanonicalPath in either message can itself throw IOException, which propagates
			// out of setup.
			p.throwER1("DIRECTORY_IS_NOT_DIRECTORY",
					new Object[] { directory.getCanonicalPath() });
			directory = null;
		}

		return directory;
	}

	/**
	 * オプションチェッククラス
	 * <p>
	 * 規定されていないオプションが指定された場合に、エラーメッセージを記録して検証失敗とするためのクラス
	 * </p>
	 */
	private static class UnknownOptionRule extends Rule {
		/**
		 * Collects one line per unknown token, across every validate call; getDescription returns
		 * all of the lines together.
		 */
		private StringBuffer description = null;

		public UnknownOptionRule() {
			super();
			this.description = new StringBuffer();
		}

		@Override
		public String getName() {
			return "Unknown option checker";
		}

		@Override
		public String getDescription() {
			return description.toString();
		}

		@Override
		public boolean validate(ArgumentSet argumentSet) {
			Argument[] args = argumentSet.getNonOptions();
			boolean valid = true;
			for (int i = 0; i < args.length; i++) {
				String name = args[i].getRepresentation();
				// Every offending token is recorded, not only the first. For example, a token '-z'
				// appends 'Unknown option: -z' and makes the result false, while a token 'foo' is
				// ignored.
				if (name.startsWith("-")) {
					valid = false;
					description.append("Unknown option: ");
					description.append(name);
					description.append("\n");
				}
			}
			
			return valid;
		}
	}
}
