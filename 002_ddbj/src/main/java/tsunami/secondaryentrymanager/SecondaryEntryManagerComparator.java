/*
 * Orders SecEntryManagerElm objects for sorting. Null elements come first, then elements by
 * creation timestamp in ascending order, and equal timestamps fall back to primary accession
 * order. compare handles the null cases, and doCompare casts both arguments, so any other type
 * raises ClassCastException.
 */
package tsunami.secondaryentrymanager;

import ddbj.util.Datetime;

import java.util.Comparator;

import tsunami.dblib.SecEntryManagerElm;

/**
 * リレーション元情報をエントリ作成日の昇順と
 * プライマリーのACCESSION順で比較するための、比較用クラスです．
 * 
 */
public class SecondaryEntryManagerComparator implements Comparator {
	public SecondaryEntryManagerComparator() {}

	@Override
	public int compare(Object o1, Object o2) {
		int ret = 0;
		if ( (o1 == null) && (o2 == null) ) {	// 双方 null の場合
			ret = 0;
		} else if ( (o1 == null) && (o2 != null) ) {	// 引数１ のみ null の場合
			ret = -1;
		} else if ( (o1 != null) && (o2 == null) ) {	//引数２ のみnullの場合
			ret = 1;
		} else {	// 実際に比較する
			ret = doCompare(o1, o2);
		}
		return ret;
	}
	
	/**
	 * 双方のオブジェクトを比較します．
	 * @param o1
	 * @param o2
	 * @return 正：o1 > o2の場合,0:o1 = o2,負:o1 < o2
	 */
	private int doCompare(Object o1, Object o2) {
		int ret = 0;
		SecEntryManagerElm elm1 = (SecEntryManagerElm) o1;
		SecEntryManagerElm elm2 = (SecEntryManagerElm) o2;
		Datetime date1 = elm1.getCreateDate();
		Datetime date2 = elm2.getCreateDate();
		//日時比較
		ret = date1.toTimestamp().compareTo(date2.toTimestamp());
		// Elements created at the same instant are ordered by their primary accessions' compareTo.
		if ( ret == 0 ) {
			// 同じ日付けの場合はプライマリーACCESSIONで比較．
			ret = elm1.getPrimaryAccession().compareTo(elm2.getPrimaryAccession());
		}
		return ret;
	}
	
	/**
	 * 比較する．
	 */
	@Override
	public boolean equals(Object obj) {
		boolean ret = false;
		// Every instance equals every other, since the comparator holds no state.
		if (obj instanceof SecondaryEntryManagerComparator) {
			ret = true;
		}
		return ret;
	}
}
