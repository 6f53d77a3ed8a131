/*
 * Records the outcome of a data load into a database, driven by a mail message read from standard
 * input. main first serialises runs with a lock file, logs the arguments with the password masked,
 * and parses options. The constructor then reads the mail, picks SUCCESS or ERROR from the
 * subject, and treats the body as the path of a data file. It parses that file into LoadingData
 * and stores it through DBAccess. Every failure path hands Log.write_exit its own status code, and
 * the final exit code comes from the highest level AppBase recorded.
 */
package tsunami.loadinfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;

import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import jp.co.hitachi_sk.hskbio.commandline.ArgumentException;
import jp.co.hitachi_sk.hskbio.commandline.ArgumentSet;
import jp.co.hitachi_sk.hskbio.commandline.Help;
import jp.co.hitachi_sk.hskbio.commandline.KnownOptionRule;
import jp.co.hitachi_sk.hskbio.commandline.Option;
import jp.co.hitachi_sk.hskbio.commandline.OptionArgument;
import jp.co.hitachi_sk.hskbio.commandline.OptionSet;
import jp.co.hitachi_sk.hskbio.commandline.Parser;

import tsunami.util.base.AppBase;

/*******************************************************************************/
/* class  : StoreLoadingInfo                                                   */
/* note : stores data-loading information into database from delivered from    */
/*          StoreLoadingInfo process                                           */
/* argument : -S <server>                                                      */
/*          : -D <database>                                                    */
/*          : -U <user_name>                                                   */
/*          : -P <password>                                                    */
/*          : -m <(option_mode) simple>                                        */
/*          :    According usually, content of mail-message standard input,    */
/*          : this program connect raw-database and put into data about        */
/*          : data-loading. However, if this parameter is set, this program   */
/*          : output standard-out content that do not connect raw-database.   */
/*          :                                                                 */
/*******************************************************************************/
class StoreLoadingInfo {
	/**
	 * Both names are relative paths, so the log and lock files are created in the process's
	 * working directory. Two runs share the lock only when they start from the same directory.
	 */
	private static final String logFileName = "log." + "StoreLoadingInfo";
	private static final String lockFileName = "lock." + "StoreLoadingInfo";
	private static final String subjectSuccess = "Success";
	private static final String subjectError = "Error";

	public static void main(String[]	args) {
		long	waitTime = 0;
		try {
			// check lockFile existence
			File	f = new File(lockFileName);
			// createNewFile creates the file atomically and returns false when it already exists,
			// so a false result means another run holds the lock.
			boolean	already = ! f.createNewFile();
			if ( already ) {
				long	ms0 = new Date().getTime();
				// Polls once a second until this run manages to create the lock file itself. There
				// is no timeout, so the loop waits for as long as the file exists.
				while ( ! f.createNewFile() ) {
					Thread.sleep(1 * 1000);
				}
				long	ms1 = new Date().getTime();
				// The wait in milliseconds is kept and written only after the Log has been created
				// below.
				waitTime = ms1 - ms0;
			}
			// Removes the lock when the JVM terminates normally, including through System.exit, so
			// a waiting run can then take it.
			f.deleteOnExit();
		} catch ( java.io.IOException e ) {
			e.printStackTrace();
		} catch ( java.lang.InterruptedException e ) {
			e.printStackTrace();
		}
		// Builds a copy of the arguments for the log with the password value masked, one asterisk
		// per character; e.g. -S host -P secret becomes -S host -P ******. The unmasked args are
		// still the ones parsed below.
		String[]	copied_args = new String[args.length];
		String	optarg = "";
		for ( int	i = 0; i < args.length; i++ ) {
			if ( args[i].equals("-P") ) {
				// if password option, copy to "*****"
				copied_args[i] = args[i];
				// Moves past the password value so the plain copy at the end of the loop does not
				// reach it. If -P is the last argument there is no value slot, and nothing more is
				// written.
				i++;
				if ( i < args.length ) {
					for ( int	c = 0; c < args[i].length(); c++ ) {
						optarg += "*";
					}
					copied_args[i] = optarg;
				}
				continue;
			}
			copied_args[i] = args[i];
		}
		Log	log = new Log(logFileName, "StoreLoadingInfo", copied_args);
		if ( waitTime != 0 ) {
			log.writeln("waited " + waitTime + " ms");
		}
		// Options are parsed from the original args, so the real password reaches the database
		// connection.
		ArgumentSet	arg_set = getOption(args, log);
		if ( null == arg_set ) {
			log.write_exit("argSet == null", 1);
		}
		// -m is optional. When it is present its value must be exactly simple; any other value
		// goes to write_exit with status 2.
		OptionArgument	arg = arg_set.getFirstOption("m");
		String	option_mode = "";
		if ( null != arg ) {
			if ( arg.getValue().compareTo("simple") == 0 ) {
				option_mode = "simple";
			} else {
				log.write_exit("bad option argument at command line", 2);
			}
		}
		// The four connection values are read without null checks. getOption declares S, D, U and
		// P as required options with mandatory values.
		String	server = arg_set.getFirstOption("S").getValue();
		String	database = arg_set.getFirstOption("D").getValue();
		String	user_name = arg_set.getFirstOption("U").getValue();
		String	password = arg_set.getFirstOption("P").getValue();
		// All the work happens inside the constructor; the instance is not kept.
		new StoreLoadingInfo(server, database, user_name, password, log, option_mode);
		byte	exit_status = 0;
		// The exit status comes from the highest level AppBase recorded. Levels up to 1 give 0,
		// and a higher level L gives L + 4; e.g. level 3 exits with 7.
		if ( AppBase.getMaxLevel() > 1 ) {
			exit_status = (byte) (AppBase.getMaxLevel() + 4);
		}
		// Dumps the shared AppBase buffer before System.exit ends the process.
		AppBase.dumpSharedBuf();
		System.exit(exit_status);
	}

	/*******************************************************************************/
	/* method  : constructor                                                       */
	/* note : reads a mail message from standard input and stores its data         */
	/* argument : server   : server-name of raw-database                           */
	/*          : database : database-name of raw-database                         */
	/*          : user     : user-name of raw-database                             */
	/*          : password : password of raw-database                              */
	/*          : option   : run option                                            */
	/* return   : nothing                                                          */
	/*******************************************************************************/
	public StoreLoadingInfo(String	server,	String	database,	String	user,
		String	password, Log log, String	option) {
		DBAccess	db_acc = null;
		try {
			// Parses all of standard input as one MIME message, with no mail session.
			MimeMessage	msg = new MimeMessage(null, System.in);
			// The sender and sent date are logged only outside simple mode.
			if ( option.compareTo("simple") != 0 ) {
				String	from_string = InternetAddress.toString(msg.getFrom());
				from_string = MailTools.decodePartialMime(from_string);
				log.writeln("from: " + from_string);
				log.writeln("date: " + msg.getSentDate().toString());
			}
			// The subject is MIME-decoded first, then matched exactly and case-sensitively.
			// Success selects LoadingData.SUCCESS, Error selects LoadingData.ERROR, and anything
			// else goes to write_exit with status 3.
			String	subject = MailTools.decodePartialMime(msg.getSubject());
			log.writeln("subject: " + subject);
			LoadingData.Type	loadingDataType = null;
			if ( subject.compareTo(subjectSuccess) == 0 ) {
				loadingDataType = LoadingData.SUCCESS;
			} else if ( subject.compareTo(subjectError) == 0 ) {
				loadingDataType = LoadingData.ERROR;
			} else {
				log.write_exit("bad subject", 3);
			}
			Object	mc = msg.getContent();
			// Only a body that JavaMail returns as a String is accepted; any other content object,
			// such as a multipart body, leads to write_exit with status 4.
			if ( ! ((mc instanceof String)) ) {
				log.write("body type = " + mc.getClass().getName());
				log.write_exit("bad body type", 4);
			}
			// The body holds the path of the data file, not the data itself; trim strips
			// surrounding whitespace and newlines.
			String	dataFileName = ((String) mc).trim();
			log.writeln("file: " + dataFileName);
			String	dataFileContent = readfile(dataFileName);
			// LoadingData is built from the file contents together with the type taken from the
			// subject.
			LoadingData	ld = new LoadingData(loadingDataType, dataFileContent);
			if ( option.compareTo("simple") != 0 ) {
				// output all id and values
				String[]	ids = ld.getAllId();
				for ( int	i = 0; i < ids.length; i++ ) {
					log.writeln(ids[i] + " = " + ld.getValue(ids[i]));
				}
			}
			// Simple mode builds DBAccess without the Log, and the other mode passes the Log. Both
			// then go through the same connect, delete and store calls below.
			if ( option.compareTo("simple") == 0 ) {
				// dummy out mode
				db_acc = new DBAccess();
			} else {
				db_acc = new DBAccess(log);
			}
			db_acc.connect(server, database, user, password);
			log.writeln("connect() succeeded");
			// Only Success messages call deleteLoadLogRecord, and they call it before store; Error
			// messages go straight to store.
			if ( loadingDataType == LoadingData.SUCCESS ) {
				db_acc.deleteLoadLogRecord(ld);
			}
			db_acc.store(ld);
			log.writeln("store() succeeded");
			db_acc.disconnect();
			log.close();
		} catch ( Exception e ) {
			e.printStackTrace();
			AppBase.dumpSharedBuf();
			if ( db_acc != null ) {
				db_acc.disconnect();
			}
			log.write_exit("[exception] " + e, 5);
		}
	}

	/**
	 * Reads the whole file into a String in chunks of up to 10000 chars, using FileReader's
	 * platform default charset. An empty file yields an empty string, and the finally block closes
	 * the reader even when a read fails.
	 */
	private static String readfile(String fileName) throws FileNotFoundException, IOException {
		BufferedReader	istr = new BufferedReader(new FileReader(fileName));
		char[]	buf = new char[10000];
		StringBuffer	stbf = new StringBuffer();
		int	len;
		try {
			while ( (len = istr.read(buf, 0, buf.length)) != -1 ) {
				stbf.append(buf, 0, len);
			}
		} finally {
			istr.close();
		}
		return stbf.toString();
	}

	/** method ****************************************************************************************************/
	/**                                                                                                          */
	/**  getOption                                                                                               */
	/**                                                                                                          */
	/** argument ***************************************************************************************************/
	/**    args        : application argument                                                                    */
	/** return *****************************************************************************************************/
	/**                : option list                                                                             */
	/**                                                                                                          */
	/**************************************************************************************************************/
	private static ArgumentSet getOption(String[] args, Log log) {
		// Remains null when parse throws ArgumentException; main tests for that case.
		ArgumentSet	arg_set = null;
		// create option
		Option	server = new Option();
		server.setName("S");
		server.setRequired(2);  // option is mandatory
		server.setValued(2);    // option's value is mandatory
		server.setValueName("server");
		server.setDescription("Server");

		Option	database = new Option();
		database.setName("D");
		database.setRequired(2);
		database.setValued(2);
		database.setValueName("database");
		database.setDescription("Database");

		Option	user_name = new Option();
		user_name.setName("U");
		user_name.setRequired(2);
		user_name.setValued(2);
		user_name.setValueName("user_name");
		user_name.setDescription("Login user name of database");

		Option	password = new Option();
		password.setName("P");
		password.setRequired(2);
		password.setValued(2);
		password.setValueName("password");
		password.setDescription("Login user password of database");

		Option	mail_tag = new Option();
		mail_tag.setName("t");
		mail_tag.setRequired(2);
		mail_tag.setValued(2);
		mail_tag.setValueName("mail_tag");
		mail_tag.setDescription("Mail tag");

		Option	kind_mode = new Option();
		kind_mode.setName("m");
		// -m is the only option built with setRequired(1) instead of 2. main treats it as absent
		// when getFirstOption returns null.
		kind_mode.setRequired(1);
		kind_mode.setValued(2);
		kind_mode.setValueName("option_mode");
		kind_mode.setDescription("\"simple\"");
		
		KnownOptionRule krule = new KnownOptionRule(); 
		OptionSet	opt_set = new OptionSet();
		opt_set.addOption(server);
		opt_set.addOption(database);
		opt_set.addOption(user_name);
		opt_set.addOption(password);
		opt_set.addOption(mail_tag);
		opt_set.addOption(kind_mode);
		opt_set.addRule(krule);

		// get arguments
		Parser	parser = new Parser();
		try {
			arg_set = parser.parse(opt_set, args);
		} catch ( ArgumentException e ) {
			// On a parse error the usage line and the per-option help are written to the log,
			// followed by write_exit with status 1.
			Help	helpmessage = new Help();
			log.write(helpmessage.getUsage("StoreLoadingInfo", opt_set) + helpmessage.getOptionHelp(opt_set));
			log.write_exit("Error: " + e.getMessage(), 1);
		}

		return arg_set;
	}
}
