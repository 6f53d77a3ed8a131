/*
 * Constants for the entry service: its base address and name=value fragments that are joined with
 * "&" into request bodies.
 */
package ddbj.util.net;

public interface GetEntryEnv {

	public static final String BASEURL = "http://getentry.ddbj.nig.ac.jp/getentry";
	public static final String DB_DDBJ = "database=ddbj";
	public static final String DB_WGS = "database=wgs";
	public static final String FORMAT_FASTA = "format=fasta";
}
