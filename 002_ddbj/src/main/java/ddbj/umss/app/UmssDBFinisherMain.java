/*
 * Command-line entry point for the database finishing step: it parses and validates options,
 * passes them to a DbFinisher, and exits with the code that exec returns or with a code chosen by
 * the type of failure. start fixes the order: parseOptions first fills the instance fields and
 * checks them, and only then is the processor configured and executed. Database connection values
 * and common options come from MainBase through its createOptions, parseOptions and checkOptions.
 */
package ddbj.umss.app;

import ddbj.umss.SystemVersions;
import ddbj.wgs.err.MessageException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateUtils;

public class UmssDBFinisherMain extends MainBase {

	/**
	 * 分散モード
	 */
	private boolean isDist = false;

	/**
	 * ANNファイル名
	 */
	private String annFile;

	/**
	 * FASTAファイル名
	 */
	private String fastaFile;

	/**
	 * エラーリストパス
	 */
	private String errorList;

	/**
	 * 成功リストパス
	 */
	private String succeedList;

	/**
	 * 本日の日付（分散モード指定時は必須）
	 */
	private Date openDistDate;

	/**
	 * @param args command line arguments
	 */
	public static void main(String[] args) {
		new UmssDBFinisherMain().start(args);
	}

	private void start(String[] args) {
		int exitCode = 0;
		// Exit codes: 1 for an invalid command line, 10 for an I/O error (such as Files.size
		// failing on an input file), -1 for any other exception, and otherwise the value returned
		// by exec.
		try{
			parseOptions(createOptions(), args);

			DbFinisher processor = new DbFinisher();
			processor.setDbParams(dbHost, dbPort, dbName, dbUser, dbPasswd);
			processor.setDist(isDist);
			processor.setFilePath(annFile, fastaFile, succeedList, errorList);
			processor.setOpenDistDate(openDistDate);

			exitCode = processor.exec();
		} catch (ParseException e) {
			exitCode = 1;
			System.err.println(e.getMessage());
		} catch (IOException e) {
			exitCode = 10;
			System.err.println(e.getMessage());
		} catch (MessageException e) {
			exitCode = -1;
			e.printStackTrace(System.err);

		} catch (Exception e) {
			exitCode = -1;
			e.printStackTrace(System.err);
		}

		System.exit(exitCode);
	}


	@Override
	protected Options createOptions() {
		// These options are added on top of MainBase's set. parseOptions later requires -x and -s,
		// and requires -T when -D is given.
		Options options = super.createOptions();

		options.addOption("x", "annFile", true, "annotation FileName");
		options.addOption("s", "fastaFile", true, "fasta FileName");
		options.addOption("D", "distmode", false, "exec dist mode");
		options.addOption("e", "errorList", true, "error entry list");
		options.addOption("r", "succeedList", true, "succeed entry list");
		options.addOption("T", "today's date", true, "today's date (YYYYMMDD)");

		return options;
	}

	protected void parseOptions(Options options, String[] args) throws ParseException, IOException {
		BasicParser parser = new BasicParser();
		CommandLine commandLine = null;

		try {
			commandLine = parser.parse(options, args);

			// -v prints the version and exits with 0 before any other option is read or checked.
			if( commandLine.hasOption( "v" ) ) {
				System.out.println(getVersion());
				System.exit(0);
			}

			super.parseOptions(commandLine);

			if (commandLine.hasOption("x")) {
				annFile = commandLine.getOptionValue("x");
			}

			if (commandLine.hasOption("s")) {
				fastaFile = commandLine.getOptionValue("s");
			}

			if (commandLine.hasOption("D")) {
				isDist = true;
			}

			if (commandLine.hasOption("e")) {
				errorList = commandLine.getOptionValue("e");
			}

			if (commandLine.hasOption("r")) {
				succeedList = commandLine.getOptionValue("r");
			}
	
			if(commandLine.hasOption( "T" )) {
				try {
					// Strict parsing with the pattern yyyyMMdd rejects other formats and days that
					// do not exist. The checked exception is rethrown as the CLI ParseException,
					// so start exits with 1.
					openDistDate = DateUtils.parseDateStrictly(
						commandLine.getOptionValue("T"), new String[] { "yyyyMMdd" });
				} catch (java.text.ParseException e) {
					throw new ParseException("[FATAL] Invalid parameters. (today date)");
				}
			}
	
			super.checkOptions();

			if (StringUtils.isEmpty(annFile) || StringUtils.isEmpty(fastaFile)) {
				throw new ParseException("[FATAL] Required parameters not specified. (annotation FileName or fasta FileName)");
			}

			// Each input file must exist and be non-empty. The && skips reading the size of a
			// missing file, and an error while reading the size throws IOException, which gives
			// exit code 10.
			if (!(Files.exists(Paths.get(annFile)) && Files.size(Paths.get(annFile)) != 0L)) {
				throw new ParseException("[FATAL] File does not exist. " + annFile);
			}
	
			if (!(Files.exists(Paths.get(fastaFile)) && Files.size(Paths.get(fastaFile)) != 0L)) {
				throw new ParseException("[FATAL] File does not exist. " + fastaFile);
			}
			if (isDist && openDistDate == null) {
				throw new ParseException("[FATAL] Required parameters not specified. (today date). ");
			}
	
		} catch (ParseException e) {
			// Any ParseException prints the usage for this class's options before it is rethrown
			// to start.
			HelpFormatter formatter = new HelpFormatter();
			formatter.printHelp(this.getClass().getSimpleName(), options, false);
			throw e;
		}
	}

	/**
	 * Builds the class's simple name, ' Version: ' and the UMSS_DBFINISHER constant, giving
	 * 'UmssDBFinisherMain Version: 1.02'.
	 */
	protected String getVersion(){
		StringBuilder version = new StringBuilder()
			.append(this.getClass().getSimpleName())
			.append(" Version: ")
			.append(SystemVersions.UMSS_DBFINISHER);
		return version.toString();
	}


}
