package tsunami.main;

/**
 * ビルド情報を保持する．
 */
public interface BuildInfo {
	/**
	 * バージョン情報を格納する(ソースコードの更新を行った際に書き換える)．
	 *		<ul>
	 *			<li><b>Vx</b> : Version 情報 </li>
	 *			<li><b>Lx</b> : リリースサイクル情報(必要な場合のみ)</li>
	 *			<li><b>Ex</b> : 次年度への移行アプリケーション(毎年度ソースの更新を行っているアプリケーションのみ変更)</li>
	 *		</ul>
	 **/
	public static final String BUILD_ID = "V3_48";
}
