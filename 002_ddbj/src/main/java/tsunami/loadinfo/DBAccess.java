/*
 * Wraps a database connection used to record the results of a data loading run, and doubles as the
 * handler for error messages the connection manager reports. connect builds the connection
 * properties, opens the manager and fetches connectors for the newdata_flow table, registering
 * this object as message handler only after all of that succeeds; store, deleteLoadLogRecord and
 * disconnect then work through that state. The manager and connectors are static fields, so every
 * instance shares the most recent connection. store writes submission updates for a successful
 * load or a load_log row for a failed one, and sendMessage turns each database error message into
 * lines in an ErrorBuffer.
 */
package tsunami.loadinfo;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.StringTokenizer;

import tsunami.dblib.ConnectionProperties;
import tsunami.dblib.IConnectionManager;
import tsunami.dblib.IConnector;
import tsunami.dblib.ISybDBConnectionInfo;
import tsunami.dblib.LoadLogElm;
import tsunami.dblib.LoadLogSet;
import tsunami.dblib.SubmissionElm;
import tsunami.dblib.SybDBConnectionManager;
import tsunami.dblib.exception.MultiPlexLoginException;
import tsunami.dblib.message.DBErrorMessage;
import tsunami.dblib.message.IRemoteData;
import tsunami.dblib.message.TextUIMessageHandler;
import tsunami.dblib.new_dataflow.NewDataFlowElm;
import tsunami.util.DBStatusResource;
import tsunami.util.ErrorBuffer;
import tsunami.util.base.AppBase;

public class DBAccess extends TextUIMessageHandler implements ISybDBConnectionInfo
{
    private static final String tableName = "newdata_flow";
    private static final String dbStatusTable = "load_log";
    private static final String dbStatusColumn = "err_code";
    /**
     * Static, so each connect call replaces the connection seen by all instances; store and
     * deleteLoadLogRecord use only connectors[0].
     */
    private static IConnectionManager manager;
    private static IConnector[] connectors;

    public class SybDBConnectionManagerFailedException extends Exception {}
    public class LoadLogSetFailedException extends Exception {}
    public class DeleteFailedException extends Exception {}
    public class UnexpectedTypeException extends Exception {}
    public class DuplicatedRecordException extends Exception {}
    public class NonregisteredErrorMessageException extends Exception {}
    public class ExuviateFailedException extends Exception {}
    public class GetConnectorReturnsNothingException extends Exception {}
    public class ConnectReturnsFalseException extends Exception {}
    public class UnsupportedServerNameException extends Exception {}

    /**
     * Optional; when null, log() writes nothing.
     */
    private Log log;

    public DBAccess()
    {
	this(null);
    }

    public DBAccess(Log log)
    {
	// The line separator comes from the system property, with a newline as the fallback when it is
	// unset.
	super(System.getProperty("line.separator", "\n"));
	this.log = log;
    }

    public void connect(String serverName, String DBName, String userName, String password)
	throws UnsupportedServerNameException, UnknownHostException,
	       RemoteException, SybDBConnectionManagerFailedException,
	       ConnectReturnsFalseException, GetConnectorReturnsNothingException,
	       MultiPlexLoginException
    {
	log("connect()");

	String applicationName = "StoreLoadingInfo";
	// The local host name is sent as a connection property; resolving it can throw
	// UnknownHostException before anything is opened.
	String hostName = java.net.InetAddress.getLocalHost().getHostName();
	ConnectionProperties prop = new ConnectionProperties();
	prop.put("USER", userName);
	prop.put("PASSWORD", password);
	prop.put("DBName", DBName);
	prop.put("HOSTNAME", hostName);
	prop.put("APPLICATION", applicationName);

	manager = new SybDBConnectionManager(serverName);
	// The manager is cast to AppBase to read its construction status; a false status stops here,
	// before any connect attempt.
	if (!((AppBase)manager).getStatus()) {
	    throw new SybDBConnectionManagerFailedException();
	}

	try {
	    if (!manager.connect(prop)) {
		throw new ConnectReturnsFalseException();
	    }
	} catch (MultiPlexLoginException ex) {
	    log("caught a MultiPlexLoginException");
	    // Logs every exception in the chain, each naming a connection and a date, then rethrows
	    // the first one unchanged.
	    for (MultiPlexLoginException next = ex; next != null; next = next.nextException()) {
		log("connectionName = " + next.getConnectionName() + ", date = " + next.getDate());
	    }
	    throw ex;
	}

	connectors = manager.getConnector(serverName, this.tableName);
	// With no connector for the table the connection is closed again before throwing, so no login
	// stays open.
	if (connectors.length == 0) {
	    manager.disconnect();
	    throw new GetConnectorReturnsNothingException();
	}

	// Registered last, so a failed connect leaves no handler on the manager.
	manager.addMessageHandler(this); // マネージャにハンドラを登録する
    }



    /**
     * 接続を解除します。
     * @return true if succeeded, false otherwise.
     */
    public boolean disconnect()
    {
	log("disconnect()");
	// Uses the static manager, so it closes whichever connection the latest connect opened.
	return this.manager.disconnect();
    }


    /**
     * Maps a server name case-insensitively to one of three lowercase names; for example
     * "Enhancer" gives "enhancer", and any other name throws.
     */
    private String chooseServer(String serverName) throws UnsupportedServerNameException
    {
	log("chooseServer()");
	String lowercase = serverName.toLowerCase();

	if (lowercase.compareTo("generous") == 0) {
	    return "generous";
	} else if (lowercase.compareTo("enhancer") == 0) {
	    return "enhancer";
	} else if (lowercase.compareTo("promoter") == 0) {
	    return "promoter";
	} else {
	    throw new UnsupportedServerNameException();
	}
    }


    private String resolveErrNumber(String errMessage) throws NonregisteredErrorMessageException
    {
	log("resolveErrNumber()");
	DBStatusResource res = new DBStatusResource();
	// Reverse lookup: finds the key whose value in the load_log err_code resource equals the
	// message text; an unknown message throws.
	String key = (String) res.get(dbStatusTable, dbStatusColumn).getKey(errMessage);
	if (key == null) {
	    throw new NonregisteredErrorMessageException();
	} else {
	    return key;
	}
    }

    private String getFirstEntryId(String entryIds)
    {
	log("getFirstEntryId()");
	if (entryIds == null) return null;
	// Returns the text before the first comma, so "A1,A2" gives "A1"; a string with no token makes
	// nextToken throw NoSuchElementException.
	StringTokenizer st = new StringTokenizer(entryIds, ",");
	return st.nextToken();
    }

    public void store(LoadingData data)
	throws LoadingData.DataShortageException, LoadingData.NonRegisteredIdException,
	       NonregisteredErrorMessageException,
	       UnexpectedTypeException, ExuviateFailedException
    {
	log("store()");
	data.allIdExists();
	LoadingData.Type type = data.getType();

	// Only SUCCESS and ERROR are handled; any other type throws UnexpectedTypeException without
	// building a record.
	if (type == LoadingData.SUCCESS) {
	    // 読み込み成功情報の格納
	    NewDataFlowElm ndfelem = new NewDataFlowElm(this.connectors[0]);
	    ndfelem.setSubName(data.getValue("Sub_ID"));
	    // The submission id read just below comes from this element, so it is used only after
	    // exuviate succeeds.
	    if (!ndfelem.exuviate()) {
		throw new ExuviateFailedException();
	    }
	    // The note goes into the comment of the submission identified by the id taken from the
	    // newdata_flow element.
	    SubmissionElm subelem = new SubmissionElm(this.connectors[0], new Long(ndfelem.getSbId()));
	    subelem.setSbComment(data.getValue("note"));
	    if (!subelem.exuviate()) {
		throw new ExuviateFailedException();
	    }

	} else if (type == LoadingData.ERROR) {
	    // 読み込み失敗情報の格納
	    LoadLogElm loadlogElm = new LoadLogElm(this.connectors[0]);
	    loadlogElm.setDataFile(data.getValue("Data File name"));
	    // Entry count and error code are parsed from text; a non-numeric value throws
	    // NumberFormatException, which is unchecked and not declared.
	    loadlogElm.setEntryCount(Integer.parseInt(data.getValue("Entry Count")));
	    // Only the first of possibly several comma-separated entry IDs is stored.
	    loadlogElm.setEntryId(getFirstEntryId(data.getValue("EntryID")));
	    loadlogElm.setCpEmail(data.getValue("Contact Person E-mail"));
	    loadlogElm.setCpName(data.getValue("ContactPerson"));
	    // The error message text is mapped to its registered key, which must parse as a short.
	    loadlogElm.setErrCode(Short.parseShort(resolveErrNumber(data.getValue("Error Code"))));
	    loadlogElm.setReportFile(data.getValue("Report File"));
	    if (!loadlogElm.exuviate()) {
		throw new ExuviateFailedException();
	    }
	} else {
	    throw new UnexpectedTypeException();
	}
	log("exuviate succeeded");
    }


    public void deleteLoadLogRecord(LoadingData data)
	throws UnexpectedTypeException, LoadLogSetFailedException,
	       DuplicatedRecordException, DeleteFailedException,
	       LoadingData.NonRegisteredIdException
    {
	log("deleteLoadLogRecord()");

	// Only SUCCESS data is accepted; other types throw before any query is made.
	if (data.getType() != LoadingData.SUCCESS) {
	    throw new UnexpectedTypeException();
	}

	String entryId = getFirstEntryId(data.getValue("EntryID"));
	int entryCount = Integer.parseInt(data.getValue("Entry Count"));

	// Looks up load_log rows by the first entry ID together with the entry count.
	LoadLogSet lls = new LoadLogSet(connectors[0], entryId, entryCount);
	if (!lls.getStatus()) {
	    throw new LoadLogSetFailedException();
	}
	log("EntryID=" + entryId + " Entry Count=" + entryCount + " noe=" + lls.noe());

	// No match returns without change, exactly one match is deleted, and more than one throws
	// DuplicatedRecordException without deleting anything.
	if (lls.noe() == 0) {
	    return;
	} else if (lls.noe() != 1) {
	    // checks if there is more than 1 element
	    // cuz there are not allowed to exist 2 items of the same condition.
	    throw new DuplicatedRecordException();
	}

	LoadLogElm lle = (LoadLogElm)lls.getElement(0);
	if (!lle.delete()) {
	    throw new DeleteFailedException();
	}
	log("delete succeeded");
    }


    private void log(String message)
    {
	if (log != null) {
	    log.writeln("DBAccess: " + message);
	}
    }


    @Override
    public boolean sendMessage(DBErrorMessage message)
    {
	ErrorBuffer errBuf = makeNewErrBuf();
	String targetTable = message.getTableName();
	String columnName = message.getColumnName();

	// columns whose too long data the server resizes
	if ("newdata_flow".equals(targetTable) && "accessions".equals(columnName)
	    || "load_log".equals(targetTable) && "data_file".equals(columnName)
	    || "load_log".equals(targetTable) && "cp_email".equals(columnName)
	    || "load_log".equals(targetTable) && "cp_name".equals(columnName)
	    || "load_log".equals(targetTable) && "report_file".equals(columnName)
	    || "load_log".equals(targetTable) && "entry_id".equals(columnName)) {
	    // For these table and column pairs a RESIZED action gets a short report of a notice, the
	    // original value and the server messages; other actions and other columns get the full
	    // report from writePlainMessage.
	    switch (message.getAction()) {
	    case DBErrorMessage.RESIZED:
		// data was resized
		errBuf.add(message.getErrorLevel(), columnName + " is too long, I resized it.");
		writeOriginalData(message, errBuf);
		writeServerMessage(message, errBuf);
		break;
	    default:
		writePlainMessage(message, errBuf);
		break;
	    }
	} else {
	    writePlainMessage(message, errBuf);
	}
	// The per-message buffer is copied into the shared error buffer, and true is returned in every
	// case.
	copyToSharedErrBuf(errBuf);
	return true;
    }


    private void writeOriginalData(DBErrorMessage message, ErrorBuffer errBuf)
    {
	try {
	    // A failure to fetch the remote value is recorded as a stack trace at level 4 instead of a
	    // line in errBuf.
	    errBuf.add(message.getErrorLevel(), "    original data: " + message.getSourceData().getData());
	} catch (RemoteException ex) {
	    addStackTrace(ex, (byte) 4, null);
	}
    }


    private void writePlainMessage(DBErrorMessage message, ErrorBuffer errBuf)
    {
	String actionStr = "";
	// Action 0 means no action; ROLLBACKED and RESIZED get their own wording, and anything else is
	// reported as unknown.
	switch (message.getAction()) {
	case 0:
	    actionStr = "no action.";
	    break;
	case DBErrorMessage.ROLLBACKED:
	    actionStr = "transaction was rollbacked.";
	    break;
	case DBErrorMessage.RESIZED:
	    actionStr = "data was resized.";
	    break;
	default:
	    actionStr = "Unknown action.";
	    break;
	}

	String sourceStr = "";
	try {
	    IRemoteData sourceData = message.getSourceData();
	    Class dataType = sourceData.getDataType();
	    // Byte-typed data is reported by its size only rather than printed.
	    if (Byte.class.equals(dataType)) {
		sourceStr = "byte[] data, size = " + sourceData.getDataSize().longValue();
	    } else {
		sourceStr = sourceData.getData().toString();
	    }
	} catch (NullPointerException ex) {
	    // A null source datum raises NullPointerException on the calls above and is printed as
	    // "none"; the changed data below is handled the same way.
	    sourceStr = "none";
	} catch (RemoteException ex) {
	    addStackTrace(ex, (byte) 4, null);
	    sourceStr = "I cannot get the source data from AP Server.";
	}

	String changedStr = "";
	try {
	    IRemoteData changedData = message.getChangedData();
	    Class dataType = changedData.getDataType();
	    if (Byte.class.equals(dataType)) {
		changedStr = "byte[] data, size = " + changedData.getDataSize().longValue();
	    } else {
		changedStr = changedData.getData().toString();
	    }
	} catch (NullPointerException ex) {
	    changedStr = "none";
	} catch (RemoteException ex) {
	    addStackTrace(ex, (byte) 4, null);
	    changedStr = "I cannot get the changed data from AP Server.";
	}

	// Seven lines, all at the message's error level, followed by the server messages.
	String[] lines = {
	    "An error occurred.",
	    "Target        :: table      = " + message.getTableName(),
	    "                 columnName = " + message.getColumnName(),
	    "                 primaryKey = " + message.getPrimaryKey(),
	    "Server action :: " + actionStr,
	    "Source data   :: " + sourceStr,
	    "Changed data  :: " + changedStr
	};
	for (int i = 0; i < lines.length; i++) {
	    errBuf.add(message.getErrorLevel(), lines[i]);
	}
	writeServerMessage(message, errBuf);
    }


    private void writeServerMessage(DBErrorMessage message, ErrorBuffer errBuf)
    {
	String[] messages = message.getMessages();
	// A null message array adds nothing; each entry becomes one line at the message's error level.
	if (messages != null) {
	    for (int i = 0; i < messages.length; i++) {
		errBuf.add(message.getErrorLevel(), "Server message:: " + messages[i]);
	    }
	}
    }
}
