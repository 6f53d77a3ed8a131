/*
 * Declares the database login options that the tools share and fills the fields from a parsed
 * command line. checkOptions reads those fields, so it is meaningful only after parseOptions; it
 * fails when any of the five values is absent.
 */
package ddbj.umss.app;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.lang.StringUtils;

/**
 * The options that the UMSS tools share: -v, and the database's host, port, name, user and
 * password.
 */
public abstract class MainBase {

	protected String dbHost;

	protected String dbPort;

	protected String dbName;

	protected String dbUser;

	protected String dbPasswd;

	protected Options createOptions() {
		Options options = new Options();
		// -v takes no argument, while every database option takes one value.
		options.addOption("v", "version", false, "print the version");
		options.addOption("H", "dbHost", true, "database host");
		options.addOption("p", "dbPort", true, "database port");
		options.addOption("N", "dbName", true, "database name");
		options.addOption("U", "dbUser", true, "database user");
		options.addOption("P", "dbPasswd", true, "database password");
		return options;
	}

	protected void parseOptions(CommandLine commandLine) {
		// getOptionValue gives null for an option that was not given, and checkOptions then
		// rejects it.
		dbHost = commandLine.getOptionValue("H");
		dbPort = commandLine.getOptionValue("p");
		dbName = commandLine.getOptionValue("N");
		dbUser = commandLine.getOptionValue("U");
		dbPasswd = commandLine.getOptionValue("P");
	}

	protected void checkOptions() throws ParseException {
		// isEmpty treats null and "" alike, so an empty value counts as missing too.
		if (StringUtils.isEmpty(dbHost) || StringUtils.isEmpty(dbPort) || StringUtils.isEmpty(dbName)
				|| StringUtils.isEmpty(dbUser) || StringUtils.isEmpty(dbPasswd)) {
			throw new ParseException("[FATAL] Required parameters not specified. (database host, port, name, user or password)");
		}
	}
}
