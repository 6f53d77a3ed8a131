/*
 * Holds the version strings of the UMSS tools as constants; for example, UmssDBFinisherMain builds
 * its version text from UMSS_DBFINISHER.
 */
package ddbj.umss;

public class SystemVersions {

	public static final String UMSS_CHECKER = "1.00";
	public static final String UMSS_REGISTER = "1.03";
	public static final String UMSS_STATUS_UPDATER = "1.01";
	public static final String UMSS_EXTRACTOR = "1.01";
	public static final String UMSS_DBFINISHER = "1.02";
	public static final String UMSS_FFCONVERTER = "1.03";
	public static final String UMSS_LIVELISTMAKER = "1.00";
	public static final String UMSS_LIVESUPPKILLLISTMAKER = "1.01";
	public static final String UMSS_ACCLISTER = "1.01";
	public static final String UMSS_PROTEINIDRESERVER = "1.02";
	public static final String UMSS_CDSREGISTER = "1.01";
}
