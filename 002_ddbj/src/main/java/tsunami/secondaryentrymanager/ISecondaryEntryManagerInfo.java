package tsunami.secondaryentrymanager;

/**
 * SecondaryEntryManager[2次申請で条件感申請開始]に関する情報を保持するインタフェース．
 */
public interface ISecondaryEntryManagerInfo {
	/**	ブートオプション	test:SecondaryEntryManager 構造体ファイルの識別子 */
	public static final
	String APP_NAME = "SecondaryEntryManager";
	/**	ブートオプション	test:ユーザ名 */
	public static final
	String	OPT_USER_NAME = "USER";
	/**	ブートオプション	test:パスワード */
	public static final
	String	OPT_PASSWORD = "PASSWORD";
	/**	ブートオプション	test:データベース名 */
	public static final
	String	OPT_DBNAME = "DBNAME";
	/**	ブートオプション	test:サーバ名 */
	public static final
	String	OPT_SERVER = "SERVER";
	/**	ブートオプション	test:エラーの出力先 */
	public static final
	String	OPT_ERR_OUTPUT_NAME = "ERR_OUTPUT";
	/** ブートオプションが保持しているフィールド情報を、データベースと切断するフラグの情報として使用する．
		これは切断を行う場合に使用する情報 */
	public static final
	String	OPT_DISCONNECT = "DISCONNECT";
	/**	デバックテキストを出力するかのフラグ */
	public static final
	String	OPT_DEBUG = "DEBUG";
	/** 処理完了に伴うAdminメールの送信先のメールアドレス */
	public static final
	String	OPT_ADMIN_MAIL = "ADMIN";
	/** 処理完了に伴うReportメールの送信先のメールアドレス */
	public static final
	String	OPT_REPORT_MAIL = "REPORT";
	/** 削除処理を行うデータのデリートリストの送信先のメールアドレス */
	public static final
	String	OPT_DEL_LIST_MAIL = "DEL_LIST";
	/** Collab.での作業チームのメールアドレス */
	public static final
	String	OPT_COLLAB_MAIL = "COLLAB";
	/** 処理対象ファイルのファイル名 */
	public static final
	String	OPT_TARGET = "TARGET";
	/** SMTPサーバを指定するか */
	public static final
	String	OPT_MAIL_SMTP = "MAIL_SMTP";


	//---------------------------------------------------------------------------------
	// Exit status
	/** 正常終了でプロセスを終了する(値=0) */
	public static final int ERR_NORMAL_END = 0;
	/** 異常終了・不正なオプションを付与した場合(値=1) */
	public static final int ERR_ILLEGAL_OPTION_SPECIFIED = 1;
	/** 異常終了・データベースに対する処理でのエラーが発生した場合(値=2) */
	public static final int ERR_DB_ACCESS_ERROR = 2;
	/** 異常終了・データベースに接続できない場合(値=3) */
	public static final int ERR_CANNOT_CONNECT = 3;
	/** 異常終了・予期せぬ例外処理が発生した場合(値=99) */
	public static final int ERR_FATAL_ERROR = 99;

}
