/*
 * Reads the command line, opens the AGP input and an optional report file, and optionally logs in
 * to a database. It then runs an AGP2DB tool and exits with a status taken from the worst message
 * level the tool recorded. main calls checkConfig to parse the options, then setup, which hands
 * the shared message handler, report writer, AGP reader and connection manager to the tool. The
 * tool's run is skipped if setup left an error of level ER1 or higher. The static fields keep
 * these resources between the static methods so that main can release them after the run.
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
 * this main class for the application (AGP2DB).
 */
public class AGP2DBApplication implements IAGPParserInformation, ISybDBConnectionInfo {

    /** application name. */
    private static final String APP_NAME = "AGP2DB";

    /** message handler for the application. */
    private static final IMessageHandler messageHandler = new ConsoleMessageHandler();

    /** report writer. */
    private static BufferedWriter reportWriter = null;

    /** flatfile image file writer. */
    private static BufferedWriter fflineWriter = null;

    /** AGP file reader. */
    private static BufferedReader agpFileReader = null;

    /** database connection manager. */
    private static SybDBConnectionManager connectionManager = null;

    /**
     * check the command line options.
     * 
     * @param args the command line parameters.
     * @return checked options.
     * @throws ArgumentException 
     */
    private static ArgumentSet checkConfig(final String[] args) throws ArgumentException {
        // The rule is added before any option so that a leftover non-option token starting with
        // "-" is flagged instead of being silently ignored.
        final OptionSet optionSet = new OptionSet();
        optionSet.addRule(new UnknownOptionRule());

        // -b : AGP file for check target.
        final Option inputAgp = new Option("b");
        inputAgp.setDescription("AGP file for check target.");
        inputAgp.setRequired(2);
        inputAgp.setValued(2);
        inputAgp.setValueName("agp file");
        optionSet.addOption(inputAgp);

        // -k : Database name for getting piece entry information.
        final Option inputDB = new Option("k");
        inputDB.setDescription("Database name for getting piece entry information.");
        inputDB.setRequired(2);
        inputDB.setValued(2);
        inputDB.setValueName("Database name (g-actual/e-actual/w-actual/g-test/e-test/w-test)");
        optionSet.addOption(inputDB);

        // -U : User account for Database login.
        final Option inputUser = new Option("U");
        inputUser.setDescription("User account for Database login.");
        inputUser.setRequired(2);
        inputUser.setValued(2);
        inputUser.setValueName("account");
        optionSet.addOption(inputUser);

        // -P : User password for Database login.
        final Option inputPassword = new Option("P");
        inputPassword.setDescription("User password for Database login.");
        inputPassword.setRequired(2);
        inputPassword.setValued(2);
        inputPassword.setValueName("Password");
        optionSet.addOption(inputPassword);

        // -e : report display/output file.
        final Option outputReport = new Option("e");
        outputReport.setDescription("file for output the result.");
        outputReport.setRequired(1);
        outputReport.setValued(2);
        outputReport.setValueName("result file");
        optionSet.addOption(outputReport);

        // -D : Database schema name.
        final Option outputSchema = new Option("D");
        outputSchema.setDescription("Database schema name.");
        outputSchema.setRequired(1);
        outputSchema.setValued(2);
        outputSchema.setValueName("schema name(Defalut: PUBLIC)");
        optionSet.addOption(outputSchema);
        
        // check
        final Parser optParser = new Parser();
        // The parsed set is returned as is; an ArgumentException from here reaches main, which
        // prints its message and exits with -1.
        return optParser.parse(optionSet, args);
    }

    /**
     * application main method.
     * 
     * @param args the command line parameters.
     */
    public static void main(String[] args) {

        try {
            final AGP2DB tool = new AGP2DB();
            // Most setup failures are recorded on the tool as message levels rather than thrown.
            // An ArgumentException for -k without -U or -P, and an UnknownHostException, do
            // propagate.
            setup(tool, checkConfig(args));
            // run only if setup raised no error of level ER1 or above
            if (ProcesserBase.LEVEL_ER1 > tool.getMaxLevel()) {
                tool.run();
            }

            // finalize
            messageHandler.flush();
            try {
                if (null != connectionManager) {
                    connectionManager.disconnect();
                    // The shared buffer is dumped only when the connection manager's static max
                    // level is greater than 1.
                    if (1 < SybDBConnectionManager.getMaxLevel()) {
                            SybDBConnectionManager.dumpSharedBuf();
                    }
                    connectionManager = null;
                }
                // The report writer is detached from the handler only if -e opened one.
                if (null != reportWriter) {
                    messageHandler.setWriter(null);
                }
            } catch (Exception e1) {
                // A teardown failure is recorded as FAT on the tool, so it raises the level used
                // for the exit status below.
                tool.throwFAT("SYSTEM_ERROR");
                tool.addStackTrace(e1);
            } finally {
                messageHandler.close();
            }
            // Only the low four bits of the highest level become the exit code; for example, a max
            // level of 0x12 exits with 2.
            SystemX.exit(tool.getMaxLevel() & 0x0F);
        } catch (ArgumentException e) {
            System.err.println(e.getMessage());
            SystemX.exit(-1);
        } catch (Exception e) {
            // Any other exception, including UnknownHostException from setup, prints a stack trace
            // and exits with -999.
            e.printStackTrace();
            SystemX.exit(-999);
        } finally {
            SystemX.exit(-999);
        }
    }

    /**
     * setup the tool instance.
     * 
     * @param tool invoker instance.
     * @param opts checked options.
     * @throws UnknownHostException 
     * @throws ArgumentException 
     */
    private static void setup(final AGP2DB tool, final ArgumentSet opts) throws UnknownHostException, ArgumentException {

        // The message handler and report writer are set first so that errors from opening the AGP
        // file or connecting go to the report file.
        OptionArgument tempOpt = null;

        // message handler
        tool.setMessageHandler(messageHandler);

        // -e : report file for output the result.
        tempOpt = opts.getLastOption("e");
        setupMessageHandler(tempOpt, tool);

        // -b : AGP対象ファイル
        tempOpt = opts.getLastOption("b");
        // On a missing or unreadable file the reader is null and an ER1 or FAT is recorded, so
        // main will not call run.
        agpFileReader = AGP2DBApplication.fileReaderInitialize(tool, new File(tempOpt.getValue()));
        tool.setReader(agpFileReader);
        
        // -k : Database name for getting piece entry information.
        setupHiRDB(opts.getLastOption("k"), opts.getLastOption("U"), opts.getLastOption("P"), opts.getLastOption("D"), tool);

        messageHandler.flush();
    }

    /**
     * Without -e nothing is changed and reportWriter stays null. fileWriterInitialize records its
     * own open failure and returns null, and that null is passed to setWriter.
     */
    private static void setupMessageHandler(final OptionArgument tempOpt, final ProcesserBase tool) {
        if (null != tempOpt) {
            try {
                reportWriter = AGP2DBApplication.fileWriterInitialize(tool, tempOpt.getValue());
                messageHandler.setWriter(reportWriter);
            } catch (IOException ie) {
                tool.throwFAT("SYSTEM_ERROR");
                tool.addStackTrace(ie);
            }
        }
    }

    /**
     * Builds login properties from -k, -U, -P and -D, connects, and gives the tool the first
     * connector returned for "ALL". Every failure path sets connectionManager to null, so main
     * skips disconnect, and records an ER1 so main skips run.
     */
    private static void setupHiRDB(final OptionArgument inputDB, final OptionArgument inputUser, final OptionArgument inputPass, final OptionArgument schema, final AGP2DB tool) throws UnknownHostException, ArgumentException {

        if (null != inputDB) {
            if(null == inputUser || null == inputPass) {
                throw new  ArgumentException("Option '-U' and '-P' must be specified. Because you specified '-k'.");
            }
            connectionManager = new SybDBConnectionManager(inputDB.getValue());
            final ConnectionProperties info = new ConnectionProperties();
            
            info.setProperty("USER", inputUser.getValue());
            info.setProperty("PASSWORD", inputPass.getValue());
            // getLocalHost can throw UnknownHostException, which leaves setup and is caught by
            // main's general handler.
            info.setProperty("HOSTNAME", InetAddress.getLocalHost().getHostName());
            info.setProperty("APPLICATION", "AGP2DB");
            info.setProperty("AP_SERVER", inputDB.getValue());            
            // Without -D the schema defaults to PUBLIC.
            if(null != schema) {
                info.setProperty("DBName", schema.getValue());
            }
            else{
                info.setProperty("DBName", "PUBLIC");
            }

            try {
                if (connectionManager.connect(info)) {
                    tool.setConnector(connectionManager.getConnector("ALL")[0]);
                } else {
                    connectionManager = null;
                    tool.throwER1("DB_ACCESS_FAILURE");
                }
            } catch (MultiPlexLoginException e) {
                // The date carried by the login exception is the message parameter for both the
                // reconnect warning and the failure error.
                final Object[] params = {e.getDate()};
                // 既に接続済みの場合は、既存接続を強制切断して再接続を試みる。
                try {
                    // The && means connect is retried only if the forced disconnect returned true.
                    // A second MultiPlexLoginException is not retried again.
                    if (connectionManager.disconnectForcibly(inputDB.getValue(), e.getConnectionName(), e.getDate()) && connectionManager.connect(info)) {
                        tool.setConnector(connectionManager.getConnector("ALL")[0]);
                        tool.throwWAR("DB_RECONNECTION_SUCCESS", params);
                    } else {
                        connectionManager = null;
                        tool.throwER1("DB_RECONNECTION_FAILURE", params);
                    }
                } catch (MultiPlexLoginException e2) {
                    connectionManager = null;
                    tool.throwER1("DB_RECONNECTION_FAILURE", params);
                }
            }
        }
    }

    /**
     * 指定されたFileのReaderを初期化し、そのBufferdReaderを返す。
     * 
     * @param obj このファイルを開くProcesser。エラーメッセージ発生源となる。
     * @param file 読み込みFile
     * @return BufferdReader 読み込みFileに対するReader
     */
    private static BufferedReader fileReaderInitialize(final ProcesserBase obj, final File file) {
        // paramStr starts as the raw path so that the error message still has a path if
        // getCanonicalPath throws. A missing file gives ER1 FILE_NOT_EXIST and an IOException
        // gives FAT CANNOT_OPEN_FILE; both return null.
        BufferedReader reader = null;
        String paramStr = file.getPath();
        try {
            paramStr = file.getCanonicalPath();
            if (file.exists()) {
                reader = new BufferedReader(new FileReader(file));
            } else {
                final Object[] params = {paramStr};
                obj.throwER1("FILE_NOT_EXIST", params); //$NON-NLS-1$
                reader = null;
            }
        } catch (IOException e) {
            final Object[] params = {paramStr};
            obj.throwFAT("CANNOT_OPEN_FILE", params); //$NON-NLS-1$
            obj.addStackTrace(e);
            reader = null;
        } finally {
            // any other failure is swallowed and the current reader returned
            return reader;
        }
    }

    /**
     * 指定したファイル名でBufferdWriterを初期化する。
     * 
     * @param obj このBufferdWriterを初期化するProcesser
     * @param file 出力ファイル
     * @return BufferdWriterの初期化が成功すれば、初期化したBufferdWriter。失敗すれば、null。
     * @throws NullPointerException
     * @throws IOException
     */
    private static BufferedWriter fileWriterInitialize(final ProcesserBase obj, final String file) throws NullPointerException, IOException {
        // Same pattern as the reader, but the file is opened in append mode, so a later run adds
        // to an existing report instead of replacing it.
        final File wFile = new File(file);
        BufferedWriter writer = null;
        String paramStr = wFile.getPath();
        try {
            paramStr = wFile.getCanonicalPath();
            writer = new BufferedWriter(new FileWriter(wFile, true));
        } catch (IOException e) {
            final Object[] params = {paramStr}; //$NON-NLS-1$
            obj.throwFAT("CANNOT_OPEN_FILE", params); //$NON-NLS-1$
            obj.addStackTrace(e);
            writer = null;
        }
        return writer;

    }

    /**
     * 未定義のオプションを検知するルールをコマンドオプションに追加するためのクラス。
     */
    private static class UnknownOptionRule extends Rule {
        /** description of this rule. */
        private StringBuffer description = new StringBuffer();

        /**
         * constructor.
         */
        public UnknownOptionRule() {
            super();
        }

        /**
         * Name shown for this rule.
         */
        public String getName() {
            return "Unknown option checker";
        }

        public String getDescription() {
            return this.description.toString();
        }

        /**
         * Fails if any non-option argument starts with "-", and adds one line per such token. For
         * example, a non-option "-z" returns false and adds "Unknown option: -z\n".
         */
        public boolean validate(final ArgumentSet args) {
            boolean result = true;

            final Argument[] arguments = args.getNonOptions();
            for (int nonOptionIndex = 0; nonOptionIndex < arguments.length; nonOptionIndex++) {
                final String key = arguments[nonOptionIndex].getRepresentation();
                if (key.startsWith("-")) {
                    result = false;
                    this.description.append("Unknown option: ");
                    this.description.append(key);
                    this.description.append("\n");
                }
            }

            return result;
        }
    }
}
