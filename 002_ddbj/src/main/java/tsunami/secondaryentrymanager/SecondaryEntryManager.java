/*
 * Turns secondary accessions into secondary entries in a database and emails a summary of the run.
 * After construction, connect must succeed first, because it sets the connector that every
 * database element below is built with. Work items come from getSecEntryInformations or
 * readTargetAccessions. getSecondaryTargets expands each item's secondary accession range and
 * checks it against the primary entry. toSecondary then rewrites each entry through
 * setSecondaryStatus and sorts the results into three report vectors plus an error list, which
 * sendExpatiationReport turns into the mail. The inherited status flag is shared state: once a
 * step clears it, later steps skip their database work.
 */
package tsunami.secondaryentrymanager;

import ddbj.util.AccessionPoint;
import ddbj.util.AccessionRange;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import tsunami.dblib.AccessionSet;
import tsunami.dblib.ConnectionProperties;
import tsunami.dblib.DataflowElm;
import tsunami.dblib.DataflowSet;
import tsunami.dblib.DdbjAccElm;
import tsunami.dblib.EntryElm;
import tsunami.dblib.EntrySet;
import tsunami.dblib.IConnector;
import tsunami.dblib.ISybDBConnectionInfo;
import tsunami.dblib.ManagerElm;
import tsunami.dblib.NonProcessedSecEntryManagerSet;
import tsunami.dblib.SecEntryManagerElm;
import tsunami.dblib.SecEntryManagerSet;
import tsunami.dblib.SybDBConnectionManager;
import tsunami.dblib.exception.MultiPlexLoginException;
import tsunami.dblib.suppresskill_list.SuppressKillListElm;
import tsunami.dblib.util.HiRDBInformationContainer;
import tsunami.util.ConfigManager;
import tsunami.util.DBStatus;
import tsunami.util.DBStatusResource;
import tsunami.util.base.AppBase;
import tsunami.util.simplemailer.SimpleMailer;

public final 
class SecondaryEntryManager 
extends AppBase 
implements ISybDBConnectionInfo, ISecondaryEntryManagerInfo {

    /**
     * Status codes are resolved by name at class load. Each one keeps its default of 0 if the
     * lookup throws before it is reached.
     */
    private static short Entry_Secondary__DF_STATUS  = 0;
    
    private static short PRIVATE__ENTRY_STATUS       = 0;
    private static short SECONDARY__ENTRY_STATUS     = 0;
    private static short PUBLIC__ENTRY_STATUS        = 0;
    
    private static short NonHUP__HUP_REQUEST         = 0;

    static {
        // Looks up the three entry statuses in the "manager"/"status" table, then the dataflow and
        // HUP-request codes. Any exception is logged at level 4 and leaves the remaining codes at
        // 0.
        try {
            DBStatusResource rsc =new DBStatusResource();
            DBStatus entryStatus        = rsc.get("manager", "status");
            
            PRIVATE__ENTRY_STATUS       = entryStatus.getKeyId("private");
            PUBLIC__ENTRY_STATUS        = entryStatus.getKeyId("public");
            SECONDARY__ENTRY_STATUS     = entryStatus.getKeyId("secondary");
            
            Entry_Secondary__DF_STATUS  = rsc.get("dataflow", "status").getKeyId("Entry secondarized");
            
            NonHUP__HUP_REQUEST         = rsc.get("manager","hup_request").getKeyId("Non-HUP");
        } catch (final Exception e) {
            addStackTrace(e, (byte) 4, "[SecondaryEntryManager#initializer]" + lineSeparator());
        }
    }
    
	/**
	 * Both are set only by connect. A null connector makes later element constructors or lookups
	 * fail with NullPointerException, which each method catches itself.
	 */
	private SybDBConnectionManager dsManager = null;
	private IConnector connector             = null;
	/**
	 * Taken at construction, so the report's start time is when this object was built, not when
	 * connect ran.
	 */
	private Date startDate                   = new Date();
	private ConfigManager config;
		
	/**
	 * Each vector holds ReportAccessionsContainer objects, at most one per primary per toSecondary
	 * call. They are sorted by the status the secondary had before it was changed: public,
	 * private, or already secondary.
	 */
	private Vector withdrawnEntryList        = new Vector();
	private Vector deletedEntryList          = new Vector();
	private Vector didNothingEntryList       = new Vector();
	
	/**
	 * Plain message strings, printed verbatim in the report's error section.
	 */
	private Vector errReportBuf              = new Vector();

	public 
    SecondaryEntryManager(final ConfigManager config) {
		try{
			this.config                      = config;
			final String smtp                = this.config.getProperty("MAIL_SMTP");
			// A mailer is configured only when MAIL_SMTP is present and not
			// ConfigManager.EMPTY_VALUE. A null config surfaces here as a NullPointerException and
			// clears status.
			if((smtp != null) && (!smtp.equals(ConfigManager.EMPTY_VALUE))){
				final Properties prop        = new Properties();
				prop.setProperty("mail.smtp.host",smtp);
				prop.setProperty("mail.transport.protocol","smtp");
				new SimpleMailer(prop);
			}
		}catch(final NullPointerException ne){
			throwFatal("NULL configure object specified.");
			status = false;
		}
		
		debugMessage("Entry_Secondary__DF_STATUS : " + Entry_Secondary__DF_STATUS);
		debugMessage("PRIVATE__ENTRY_STATUS : " + PRIVATE__ENTRY_STATUS);
		debugMessage("PUBLIC__ENTRY_STATUS : " + PUBLIC__ENTRY_STATUS);
		debugMessage("SECONDARY__ENTRY_STATUS : " + SECONDARY__ENTRY_STATUS);
	}

	/**
	 * Copies the credentials and database name from the application config and adds this host's
	 * name. The check at the end reads the shared flag, so null is returned whenever status is
	 * false, including when it was cleared before this call.
	 */
	private final ConnectionProperties makeDSConnectProperty(){
		final ConnectionProperties connProp = new ConnectionProperties();
		try{
			connProp.setProperty("USER",config.getProperty("USER"));
			connProp.setProperty("PASSWORD",config.getProperty("PASSWORD"));
			connProp.setProperty("DBName",config.getProperty("DBNAME"));
			connProp.setProperty("APPLICATION","SecondaryEntryManager");
			connProp.setProperty("HOSTNAME", InetAddress.getLocalHost().getHostName());
		}catch (final UnknownHostException e) {
            addStackTrace(e, (byte) 4, "[SecondaryEntryManager#connect]Network error."+lineSeparator());
            status = false;
        }catch(final NullPointerException ne){
        	addStackTrace(ne,(byte) 4,"[SecondaryEntryManager#makeDSConnectProperty]" + "application properties is NULL" + lineSeparator());
            addPropertyList(config,(byte) 4,"application properties" + lineSeparator());
            status = false;
        }
		
		return status ? connProp : null;
	}

	/* multiplex login error handling */
	private final void multipleLoginErrorHandler(final MultiPlexLoginException mple) {
	    final StringBuffer buf = new StringBuffer();
	    buf.append("Multiple connection exists.").append(lineSeparator());
	    buf.append("name").append(mple.getConnectionName());
	    buf.append(lineSeparator());
	    buf.append("date").append(mple.getDate()).append(lineSeparator());
	    // With a DISCONNECT key, the stale connection named in the exception is killed and the
	    // result is stored in status. Even on success an error is raised, because the current
	    // connect attempt has already failed and must be run again. Without the key, status is
	    // left unchanged.
	    if(config.containsKey("DISCONNECT")){
	        status = dsManager.disconnectForcibly(config.getProperty("SERVER"),mple.getConnectionName(),mple.getDate());
	        if(status){
	            buf.append("I disconnect forcibly this.");
	            buf.append("Please you challenge to connection, once again.");
	            throwError(buf.toString());
	        }else{	        	
	            buf.append("I tried disconnection forcibly , but failed this.");
	            throwFatal(buf.toString());	            
	        }	
	    } else {
	        buf.append("Please try disconnect forcibly.");
	        throwError(buf.toString());
	    }
	}
	
	/**
	 * Only the presence of the DEBUG key matters; its value is never read.
	 */
	private final void debugMessage(final String message) {
	    if(config.containsKey("DEBUG")){
	        throwMessage(message);
	    }
	}
	
	//--------------------------------------------------------------------------
	//  make an object of dataflow and set this to entry operation object.
	//--------------------------------------------------------------------------
	private final boolean setDataflow(final EntryElm entryElm, final short status) {
		// The status parameter here shadows the shared flag. The new dataflow row only gets the
		// entry's ac_id and the given status, and is attached to the entry's dataflow set. It is
		// appended only when that set reports a valid status, and nothing is written to the
		// database in this method.
		boolean ret = true;
		try {
			final DataflowElm dataflowElm = new DataflowElm(connector);
			if (dataflowElm.setAcId(entryElm.getAcId()) &&
					dataflowElm.setDfStatus(status)){
				final DataflowSet dataflowSet = entryElm.getDataflows();
				ret = dataflowSet.getStatus();
				if(ret) {
					dataflowSet.addElement(dataflowElm); 
				} else {
					throwFatal("[SecondaryEntryManager#setDataflow]" +	"Dataflow status list is invalid." + "ac_id is " + entryElm.getAcId());
				}
			}else {
				throwFatal("[SecondaryEntryManager#setDataflow]" + "I cannot make new dataflow record." + "ac_id is " + entryElm.getAcId());
				ret = false;
			}
		}catch (final NullPointerException e) {
			addStackTrace(e, (byte) 4, "[SecondaryEntryManager#setDataflow]" + lineSeparator());
			ret = false;
		}
		return ret;
	}

	private final short setSecondaryStatus(final String secAc) {
		// The local copy tracks failures inside this call. Only a missing entry, and the level
		// check at the end, also clear the shared flag. The result is the entry status found
		// before the change, or -1 on any failure; if status is already false on entry, -1 is
		// returned untouched.
		boolean status = this.status;
		short ret     = -1;
		try {
			EntryElm pElm = null;
			if(status){
				pElm   = getEntry(secAc);
				if(pElm == null){
					errReportBuf.add("This entry doesn't exist." + lineSeparator()+secAc);
					this.status = false;
					status = false;
				} else {
					final ManagerElm manager = pElm.getManager();
					//----------------------------------------------
					//   return the entry status found before secondarization.
					//        a private entry also gets its hold date cleared
					//        and its HUP request set to Non-HUP.
					//        any other status is reported as illegal.
					//----------------------------------------------
					if(manager.invoke()){
						final StringBuffer buf = new StringBuffer();
						final short entryStatus = manager.getEntryStatus();
						if(entryStatus == PUBLIC__ENTRY_STATUS){
							ret = PUBLIC__ENTRY_STATUS;
						}else if(entryStatus == PRIVATE__ENTRY_STATUS){
							// Example: a private entry returns PRIVATE__ENTRY_STATUS, loses its
							// hold date and gets the Non-HUP request before being marked secondary
							// below.
							ret = PRIVATE__ENTRY_STATUS;
							manager.setHoldDate(null);
							manager.setHupRequest(NonHUP__HUP_REQUEST);
						}else if(entryStatus == SECONDARY__ENTRY_STATUS){
							ret = SECONDARY__ENTRY_STATUS;
						}else{
							buf.append("This entry has illegal entry status.");
							buf.append(lineSeparator());
							buf.append(secAc);
							buf.append(", entry status is ");
							buf.append(entryStatus);
							throwFatal(buf.toString());
							errReportBuf.add(buf.toString());
							status = false;
						}
					}else{
						throwFatal("[SecondaryEntryManager#setSecondaryStatus]" + secAc + " manager record is invalid.");
						status = false;
					}
				}
				//-----------------------------------------------------------------
				//  if status is true, add dataflow history, and update manager record.
				// finally , update entry record.
				//------------------------------------------------------------------
				if(status){
					// The non-short-circuit & makes setEntryStatus run even when setDataflow
					// fails. Either failure resets the return code to -1.
					status = setDataflow(pElm, Entry_Secondary__DF_STATUS) & (pElm.getManager().setEntryStatus(SECONDARY__ENTRY_STATUS));
					if(!status){
						ret = -1;
					}
				}
				//----------
				//   update
				//---------- 
				if(status){
					pElm.setLastUpdate("");
					// A failed write is only reported here. The return code is then settled by the
					// level check below.
					if(pElm.exuviate()){
						throwMessage(
                            "Secondary-status setting process for " +
                            secAc +
                            " succeed." +
                            lineSeparator() +
                            "Added dataflow-status is " + 
                            Entry_Secondary__DF_STATUS
                        );
					}else{
						throwFatal("[SecondaryEntryManager#setSecondaryStatus]" + secAc + " update process failed.");    			
					}
				}
			}
		}catch (final NullPointerException e) {
			addStackTrace(e, (byte) 4, "[SecondaryEntryManager#setSecondaryStatus]" + lineSeparator());
			ret = -1;
		}
		// Once any level-4 message has been recorded (the level every addStackTrace here uses),
		// the result is forced to -1 and the shared flag is cleared. toSecondary's loop and all
		// later calls then stop.
		if(this.getMaxLevel() >= 4) {
			this.status = false;
			ret = -1;
		}
		return ret;
	}

	/**
	 * Returns the expanded secondary accessions only if every one appears in the primary entry's
	 * own accession list; otherwise it returns null.
	 */
	private final String[] checkSecondaryEntry(final EntryElm entryElm, final String secondaryAc) {
		boolean status = this.status;
		String[] ret = null;
		try {
			final Hashtable h = AccessionSet.makeHashedAccessionList(entryElm.getAccessions());
			
			// An empty hashed list returns null without clearing the local flag. The loop below is
			// not reached in this branch.
			if(h.size() == 0){
				final StringBuffer buf = new StringBuffer();
				buf.append("The accession-list that related ");
				buf.append(entryElm.getAccession());
				buf.append("(primary entry) is invalid.");
				throwError(buf.toString());
				errReportBuf.add(buf.toString());
			}else{
				final AccessionPoint[] ap = AccessionRange.exfoliate(secondaryAc);
				if((ap == null) || (ap.length <= 0)){
					final String message = secondaryAc + " cannot analyze.";
					throwError(message);
					errReportBuf.add(message);
					status = false;
				}else{
					ret = new String[ap.length];
				}

				// Checking status first keeps ap.length from being read when exfoliate gave null.
				// Example: a range expanding to three accessions whose second is missing from the
				// primary's list stops at i = 1, and null is returned.
				for(int i = 0; status && (i < ap.length);i++){
					ret[i] = ap[i].toString();
					if(h.containsKey(ret[i])){
						debugMessage( ret[i] + " is " + entryElm.getAccession() + "'s secondary-entry.");
					}else{
						final StringBuffer buf = new StringBuffer();
						buf.append("The combination of entries below is not right.");
						buf.append(lineSeparator());
						buf.append(ret[i]).append("=");
						buf.append(entryElm.getAccession());
						throwError(buf.toString());
						errReportBuf.add(buf.toString());
						status = false;
					}
				}

				if(!status){
					ret = null;
				}
			}
		}catch (final NullPointerException e) {
			addStackTrace(e, (byte) 4, "[SecondaryEntryManager#checkSecondaryEntry]" + lineSeparator());
			ret = null;
		}
		return ret;
	}

	/**
	 * Returns an element only when the lookup matches exactly one entry. Zero or several matches,
	 * a null or empty accession, or a failed lookup all yield null with a logged message.
	 */
	private final EntryElm getEntry(final String ac) {
	    EntryElm elm = null;
	    if((ac == null) || (ac.length() <= 0)){
	    	throwFatal("NULL accession was specified.");
	    } else {
		    final EntrySet entrySet = new EntrySet(connector, ac, null, null, null, null);
		    if(entrySet.getStatus()){
		    	if(entrySet.noe() == 1){
		    		// The element is removed from the set before dispose is called on the set.
		    		elm = (EntryElm) entrySet.removeElementAt(0);
		    	}else if(entrySet.noe() == 0){
		    		throwError(ac + " doesn't exist in datasource.");
		    	}else{
		    		throwError("I cannot specify  an entry by " + ac);
		    	}
		    	entrySet.dispose();
		    }else{
		        throwFatal("I cannot access to datasource.");
		    }
	    }
		
		return elm;
	}
	
	/**
	 * True only when the accession prefix's family is exactly "DDBJ". A NullPointerException
	 * during the lookup also clears the shared status, which halts the rest of the run.
	 */
	private final boolean isDDBJAccession(final String ac) {
	    boolean ret = false;
	    try{
	        final AccessionPoint ap = AccessionPoint.set(ac);
	        final DdbjAccElm ddbjAc = new DdbjAccElm(connector, ap.getPrefix());
	        final String family = ddbjAc.getFamily();
	        if((family != null) && (family.equals("DDBJ"))){
	            debugMessage(ac + " is DDBJ entry.");
	            ret = true;
	        }else{
	            debugMessage(ac + " isn't DDBJ entry.");
	        }
	    }catch(final NullPointerException e){
	        addStackTrace(e, (byte) 4, "[SecondaryEntryManager#isDDBJAccession]" + lineSeparator());
	        ret = false;
	        status = false;
	    }
	    return ret;
	}

	/**
	 * Writes one line per container and then the total of their sizes. Example: containers holding
	 * 2 and 3 secondaries end with "(5 entry.)". A null vector or element gives "ERROR".
	 */
	private final String makeAccessionsListForReport(final Vector acs) {
		String ret = null;
		try {
			final StringBuffer buf = new StringBuffer();
			int n = 0;
			for(int i = 0; i < acs.size(); i++){
				final ReportAccessionsContainer rac = (ReportAccessionsContainer) acs.get(i);
				buf.append(rac.toString());
				buf.append(lineSeparator());
				n += rac.size();
			}
			buf.append("(").append(n).append(" entry.)");
			buf.append(lineSeparator());
			ret = buf.toString();
		}catch (final NullPointerException e) {
			ret = "ERROR";
		}
		return ret;
	}

	/**
	 * Counts secondaries, not containers; a null vector counts as 0.
	 */
	private final int getTotalEntryNumber(final Vector v) {
	    int ret = 0;
	    if(v != null){
	        for(int i = 0; i < v.size(); i++){
	            final ReportAccessionsContainer rac = (ReportAccessionsContainer) v.get(i);
	            ret += rac.size();
	        }
	    }
	    return ret;
	}
	
    /**
     * Does nothing and returns false if status is already false. Only the first "table" connector
     * for SERVER is kept, and an empty array leaves connector null and returns false. A plain
     * connection failure only fails this call, while a NullPointerException also clears the shared
     * flag.
     */
    public final boolean connect() {
		boolean status = this.status;
		if (status) {
			final ConnectionProperties pro = this.makeDSConnectProperty();
			if(config.containsKey("DEBUG")){
				addPropertyList(pro, (byte) 1, "connection properties" + lineSeparator());
			}
			try {
				this.dsManager 			= new SybDBConnectionManager(config.getProperty("SERVER"));
				if (this.dsManager.connect(pro)) {
					final IConnector[] cons	= dsManager.getConnector(config.getProperty("SERVER"), "table");
					this.connector			= (cons.length != 0) ? cons[0] : null;
					status = (this.connector != null);
				} else {
					this.throwError("[SecondaryEntryManager#connect]"+"Connection failed."+"Please check properties.");
					this.addPropertyList(pro, (byte) 3, "connection properties" + lineSeparator());
					this.addPropertyList(config, (byte) 3, "application properties" + lineSeparator());
					status = false;
				}
			} catch (final NullPointerException eee) {
				this.addStackTrace(eee, (byte) 4, "[SecondaryEntryManager#connect]" + "System error." + lineSeparator());
				this.addPropertyList(pro, (byte) 4, "connection properties" + lineSeparator());				
				this.addPropertyList(config, (byte) 4, "application properties" + lineSeparator());
				this.status = false;
				status = false;
			} catch(final MultiPlexLoginException me){
				this.multipleLoginErrorHandler(me);
				status = false;
			}
		}
		final String message = (status) ? "Connection success" : "Connection failure.";
		this.debugMessage(message);
		return status;
	}
	
	/**
	 * Requires that connect has already created dsManager.
	 */
	public final boolean disconnect(){
		return this.dsManager.disconnect();
	}
	
	/* get Status information which isn't processed. */
	public final SecEntryManagerSet getSecEntryInformations() {
		// If building the debug listing throws a NullPointerException, an empty SecEntryManagerSet
		// replaces the query result.
		SecEntryManagerSet ret = new NonProcessedSecEntryManagerSet(connector, (short) 2);
		try{
			if(config.containsKey("DEBUG")){
				final StringBuffer buf = new StringBuffer("Accession below is compelled into process.");
				buf.append(lineSeparator());
				for(int i = 0; i < ret.noe(); i++){
					final SecEntryManagerElm secemElm = (SecEntryManagerElm) ret.getElement(i);
					buf.append(secemElm.getSecondaryAccession());
					buf.append("=").append(secemElm.getPrimaryAccession());
					buf.append(lineSeparator());
				}
				throwMessage(buf.toString());
			}
		}catch (final NullPointerException e) {
		    this.addStackTrace(e, (byte) 4, "SecondaryEntryManager#getSecEntryInformations]" + lineSeparator());
			ret = new SecEntryManagerSet();
		}
		return ret;
	}

	/* get Status information which isn't processed. */
	public final SecEntryManagerSet getSecEntryInformations(final String[] pAcs) {
		return new NonProcessedSecEntryManagerSet(connector, pAcs);
	}

	/**
	 * The file named by TARGET is read with readTextFile. If status is false or the file cannot be
	 * read, an empty array is returned instead.
	 */
	public final String[] readTargetAccessions(){
		String[] ret =null;
		if(status){
			try{
				ret = readTextFile(config.getProperty("TARGET"));
			}catch(final FileNotFoundException fe){
				throwError(config.getProperty("TARGET") + " is not found.");
				addStackTrace(fe, (byte) 3, "[SecondaryEntryManager#readTargetAccessions]" + lineSeparator());
				ret = new String[0];
			}catch(final IOException ie){
				addStackTrace(ie, (byte) 3, "[SecondaryEntryManager#readTargetAccessions]" + lineSeparator());
				ret = new String[0];
			}
		}else{
			ret = new String[0];
		}

		if(config.containsKey("DEBUG")){
			final StringBuffer buf = new StringBuffer("accession below was read.");
			buf.append(lineSeparator());
			for(int i = 0;i < ret.length;i++){
				buf.append(ret[i]).append(lineSeparator());
			}
			throwMessage(buf.toString());
		}
		
		return ret;
	}
	
	public final String[] getSecondaryTargets(final SecEntryManagerElm evacuation) {
		String[] ret = null;
		try {
			final String pAc = evacuation.getPrimaryAccession();
			// The range is checked against the primary's accession list only when status is true
			// and the primary is a DDBJ accession. In every other case it is just expanded, and a
			// null expansion ends in the catch and returns null.
			if(status && isDDBJAccession(pAc)) {				
				final EntryElm pEntry = getEntry(pAc);
				if(pEntry == null) {
				    status = false;
				    errReportBuf.add("This entry doesn't exist." + lineSeparator() + pAc);
				} else {
					ret = checkSecondaryEntry(pEntry,evacuation.getSecondaryAccession());
				}
			}else{
			    final AccessionPoint[] ap = AccessionRange.exfoliate(evacuation.getSecondaryAccession());
			    ret = new String[ap.length];
			    for(int i = 0; i < ap.length; i++){
			        ret[i] = ap[i].toString();
			    }
			}
		}catch (final NullPointerException e) {
			addStackTrace(e, (byte) 4, "[SecondaryEntryManager#getSecondaryTargets]" + lineSeparator());
			ret = null;
		}
		return ret;
	}

	public final boolean toSecondary(final SecEntryManagerElm evacuation, final String[] secondaries) {
		// The loop stops at the first failure, leaving later secondaries unprocessed. Non-DDBJ
		// secondaries are skipped, but the entry is still reported and the run does not fail.
		boolean status = this.status;
        final String pAc = evacuation.getPrimaryAccession();
		final ReportAccessionsContainer racWithdrawn = new ReportAccessionsContainer(pAc);
		final ReportAccessionsContainer racDeleted   = new ReportAccessionsContainer(pAc);
		final ReportAccessionsContainer racDidNothing = new ReportAccessionsContainer(pAc);

		for(int i = 0; status && (i < secondaries.length); i++){
			if(isDDBJAccession(secondaries[i])){
				// The returned code decides the report bucket. Public entries are also appended to
				// the suppress-kill list. -1 or a failed append stops the loop, so the remaining
				// secondaries are left unprocessed and the manager record is not marked processed.
				final short setStatus = setSecondaryStatus(secondaries[i]);
				if(setStatus == PUBLIC__ENTRY_STATUS){
					racWithdrawn.addSecondary(secondaries[i]);
					
					final SuppressKillListElm suppressKillElm = 
						new SuppressKillListElm(connector);
        			suppressKillElm.setAccession(secondaries[i]);
        			suppressKillElm.setDate("");
        			suppressKillElm.setType(SuppressKillListElm.TYPE_SECONDARY);
        			
        			//add to suppresskill_list
        			if(suppressKillElm.exuviate()){
        			    throwMessage(
                            "SuppressKill List append process for " +
                    		secondaries[i] +
                    		" succeed."
                        );
        			}else{
        				throwFatal("[SecondaryEntryManager#toSecondary]" + secondaries[i] +	" append SuppressKill List process failed.");
        				status = false;
        			}
        			
				}else if(setStatus == PRIVATE__ENTRY_STATUS){
					racDeleted.addSecondary(secondaries[i]);
				}else if(setStatus == SECONDARY__ENTRY_STATUS){
					racDidNothing.addSecondary(secondaries[i]);
				}else if(setStatus == -1){
					status = false;
				}
			}else{
				final StringBuffer buf = new StringBuffer();
				// The label is the server name up to its first period. Example: "abc.def" gives
				// "abc", and "Unknown" stays as is.
				final String subName = (this.getServerName().split("\\."))[0]; 
				buf.append("This entry isn't " + subName + " entry. Process skipped.");
				buf.append(lineSeparator()).append(secondaries[i]);
				throwMessage(buf.toString());
				errReportBuf.add(buf.toString());
			}
		}

		// Empty containers are not kept, so a primary appears in a report section only if at least
		// one of its secondaries landed there.
		if(racWithdrawn.size() > 0){
			withdrawnEntryList.add(racWithdrawn);
		}
		if(racDeleted.size() > 0){
			deletedEntryList.add(racDeleted);
		}
		if(racDidNothing.size() > 0){
			didNothingEntryList.add(racDidNothing);
		}

		// The manager record is marked processed only when every secondary succeeded. A record
		// that fails stays unprocessed and can be picked up again.
		if(status){
			evacuation.setProcessedDate("");
			final StringBuffer buf = new StringBuffer();			
			buf.append(lineSeparator()).append(pAc).append("=");
			buf.append(evacuation.getSecondaryAccession());
			if(evacuation.exuviate()){
			    debugMessage("Sec_entry_manager update succeed." + buf.toString());
			}else{
				throwFatal("Sec_entry_manager update fail." + buf.toString());
				status = false;
			}
		}
		return status;
	}

    /**
     * Builds the report from the three result vectors and errReportBuf, so it reflects every
     * toSecondary call made on this object. It returns the result of sendMail, sent to REPORT from
     * ADMIN.
     */
    public final boolean sendExpatiationReport(){
        final StringBuffer bf = new StringBuffer();
        bf.append("                   == Secondary Entry Management System ==");
        bf.append(lineSeparator());
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        bf.append("Processed Date : ");
        bf.append(sdf.format(startDate));
        bf.append(" start").append(lineSeparator());
        bf.append("                 ");
        bf.append(sdf.format(new Date()));
        bf.append(" end").append(lineSeparator());

        final String server = getServerName();
        String databaseName = null;
        try{
            // Falls back to "Unknown" when there is no connector, for example when connect never
            // succeeded.
            databaseName = this.connector.getConnectionProperty().getProperty("DBName");
        }catch(final NullPointerException ne){
            databaseName = "Unknown";
        }
        bf.append("Server/Database: ");
        bf.append(server).append("/").append(databaseName);
        bf.append(lineSeparator()).append(lineSeparator());
        bf.append("The following public entry is secondarized.::");
        bf.append(lineSeparator());
        bf.append("(secondary = primary)");
        bf.append(lineSeparator());
        bf.append(makeAccessionsListForReport(withdrawnEntryList));
        bf.append(lineSeparator()).append(lineSeparator());
        bf.append("The following private entry is secondarized.::");
        bf.append(lineSeparator());
        bf.append("(secondary = primary)");
        bf.append(lineSeparator());
        bf.append(makeAccessionsListForReport(deletedEntryList));
        bf.append(lineSeparator()).append(lineSeparator());
        bf.append("The following secondary entry is already secondarized.::");
        bf.append(lineSeparator());
        bf.append("(secondary = primary)");
        bf.append(lineSeparator());
        bf.append(makeAccessionsListForReport(didNothingEntryList));
        bf.append(lineSeparator()).append(lineSeparator());
        if(errReportBuf.size() > 0){
            bf.append("Error messages::").append(lineSeparator());
            for(int i = 0; i < errReportBuf.size(); i++){
                bf.append(errReportBuf.get(i));
                bf.append(lineSeparator());
            }
        }else{
            bf.append("No error.").append(lineSeparator());
        }
        bf.append("                   == Secondary Entry Management System ==");
        bf.append(lineSeparator());

        final SimpleMailer sendmail = new SimpleMailer();
        final String to = config.getProperty("REPORT");
        final String from = config.getProperty("ADMIN");
        final int period = server.indexOf('.');
        // Without a period the whole server name is used. The subject counts secondaries per
        // section, e.g. "SecondaryMan pub:3 pri:1 sec:0(abc:" followed by today's yyyy-MM-dd and
        // ")".
        final int pIndex = (period == -1) ? server.length() : period;
        final SimpleDateFormat sdfd = new SimpleDateFormat("yyyy-MM-dd");
        
        final String subject = 
          "SecondaryMan" +
          " pub:" + getTotalEntryNumber(this.withdrawnEntryList) + 
          " pri:" + getTotalEntryNumber(this.deletedEntryList) + 
          " sec:" + getTotalEntryNumber(this.didNothingEntryList) + 
          "(" + 
          server.substring(0, pIndex) + 
          ":" + 
          sdfd.format(new Date()) +
          ")";
        
        return sendmail.sendMail(subject, from, to, null, null, bf.toString());
    }
    
	/**
	 * Resolves the connection's ServerName property through HiRDBInformationContainer. It gives
	 * "Unknown" if that raises a NullPointerException, as it does when connector is null.
	 */
	private String getServerName() {
		String server = null;
		try{
            server = HiRDBInformationContainer.getServerDomainName(connector.getConnectionProperty().getProperty("ServerName"));
		}catch(final NullPointerException ne){
            server = "Unknown";
		}
		return server;
	}
}
