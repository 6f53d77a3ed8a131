package pelvafen;

import ddbj.util.AccessionRange;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PelvafenEngine {

    private static final String AUTH_ID_META = "%AUTH_ID_META";

    /** variable of schema name of auth_id_meta */
    private String schema = null;

    /** variable of status  */
    private String status = null;

    /** variable of worker */
    private String worker = null;

    /** variable of dt_id */ 
    private String dt_id = null;

    /** variable of detail  */
    private String detail = null;

    /** message logger */
    private Logger logger = null;

    /** Constants of target type  */
    protected static final int TARGET_ACCESSION = 1;
    protected static final int TARGET_ACID = 2;

    public static int SQL_LIMIT = 100000;

    public interface Logger {

        /**
         * Throws message including in date.
         *
         * @param message
         * @throws IOException
         */
        public void throwMessageWithTime(final String message) throws IOException ;


        /**
         * Throws a message.
         *
         * @param message
         * @throws IOException
         */
        public void throwMessage(final String message) throws IOException ;


        /**
         * Throws a message for error
         * @param message
         * @exception IOException
         * */
        public void throwError(final String message, final int errornum) throws IOException ;
    }

    /**
     * Constructor
     */
    public PelvafenEngine(){
        super();
    }


    /**
     * Set schema name of AUTH_ID_META
     * @param schema
     */
    public void setSchema(final String schema) {
        this.schema = schema;
    }


    /**
     * Set status
     * @param status
     */
    public void setStatus(final String status) {
        this.status = status;
    }


    /**
     * Set worker
     * @param worker
     */
    public void setWorker(final String worker) {
        this.worker = worker;
    }


    /**
     * Set dt_id and clear detail.
     * @param dt_id
     */
    public void setDtid(final String dt_id) {
        // dt_id and detail are mutually exclusive. Setting one clears the other, so a run either
        // refers to an existing dt_id or creates a new one for the detail.
        this.dt_id = dt_id;
        this.detail = null;
    }


    /**
     * Set detail and clear dt_id. 
     * @param detail
     */
    public void setDetail(final String detail) {
        this.detail = detail;
        this.dt_id = null;
    }


    /**
     * Set logger.
     * @param logger
     */
    public void setLogger(final Logger logger){
        this.logger = logger;
    }


    /**
     * Calls execute by accession.
     *
     * @param con
     * @param target
     * @throws SQLException
     * @throws IOException
     * @throws InvalidAccessionException 
     */
    public void exec(final Connection con, final List target) throws SQLException, IOException, InvalidAccessionException {
        this.execByAccession(con, target);
    }


    /**
     * Registers dataflow by accession number.
     *
     * @param con
     * @param accession
     * @throws SQLException
     * @throws IOException
     * @throws InvalidAccessionException 
     */
    public void execByAccession(final Connection con, final List accession) throws SQLException, IOException, InvalidAccessionException {
        this.exec(con, accession, this.TARGET_ACCESSION);
    }


    /**
     * Registers dataflow by ac_id.
     *
     * @param con
     * @param ac_id
     * @throws SQLException
     * @throws IOException
     * @throws InvalidAccessionException 
     */
    public void execByAcid(final Connection con, final List ac_id) throws SQLException, IOException, InvalidAccessionException {
        this.exec(con, ac_id, this.TARGET_ACID);
    }


    /**
     * Registers dataflow
     *
     * @param con
     * @param target
     * @param targetType
     * @throws SQLException
     * @throws IOException
     * @throws InvalidAccessionException 
     */
    protected void exec(final Connection con, List target, final int targetType) throws SQLException, IOException, InvalidAccessionException {
        // The caller's auto-commit mode is restored in the finally block even on failure. Work
        // already committed inside stays committed, because updateDdbjId and addDataflow each
        // commit on their own; for a caller in auto-commit mode, the rest is rolled back first.
        boolean autoCommit = con.getAutoCommit();
        con.setAutoCommit(false);
        try {
            List acList;

            if(targetType == this.TARGET_ACCESSION){
                acList = this.makeAcIdList(con, target);
                this.ThrowMessageWithTime("get ac_id end");
            }else{
                acList = target;
            }

            // -- get last_id --//
            long lastId = this.updateDdbjId(con, acList.size());

            // -- dataflow --//
            this.addDataflow(con, acList, lastId);

        } finally {
            if(autoCommit){
                con.rollback();
            }
            con.setAutoCommit(autoCommit);
        }
    }


    /** Select ac_id from accession */
    private static final String SELECTACIDSQL = "select ac_id from %AUTH_ID_META.entry where accession = ?";

    private static final int ACCPOS = 1;
    private static final int SQLRESULTACIDPOS = 1;


    /** Select ac_id from accession in case of an accession range */
    private static final String SELECTACIDBETWEENSQL = "select ac_id from %AUTH_ID_META.entry where accession between ? and ?";

    private static final int BEGINACCPOS = 1;
    private static final int ENDACCPOS = 2;


    /** Insert dataflow */
    private static final String INSERTDATAFLOWSQL = "insert into %AUTH_ID_META.dataflow (ac_id, df_id, status, worker, m_date, dt_id) values (?, ?, ?, ?, current_timestamp(4), ?)";

    private static final int ACIDPOS = 1;
    private static final int DFIDPOS = 2;
    private static final int STATUSPOS = 3;
    private static final int WORKERPOS = 4;
    private static final int DTIDPOS = 5;


    /** Insert detail */
    private static final String INSERTDETAILSQL = "insert into %AUTH_ID_META.df_detail (dt_id, detail) values (?, ?)";

    private static final int DFDETAILDTIDPOS = 1;
    private static final int DETAILPOS = 2;


    /** Select last id from idMaster */
    private static final String SELECTLASTIDSQL = "select last_id from %AUTH_ID_META.ddbj_id where id_name = ? for update";

    private static final int SELECTIDNAMEPOS = 1;
    private static final int RESULTLASTIDPOS = 1;

    private static final String DFIDNAME = "df_id";
    private static final String DTIDNAME = "dt_id";


    /** Update last id */
    private static final String UPDATELASTIDSQL = "update %AUTH_ID_META.ddbj_id set last_id = ? where id_name = ?";

    private static final int UPDATELASTIDPOS = 1;
    private static final int UPDATEIDNAMEPOS = 2;


    /**
     * Replace %AUTH_ID_META to proper name.
     *
     * @param sql
     * @return
     */
    public String replaceAuthIdMeta(String sql){
        // With no schema, the "%AUTH_ID_META." prefix is removed, so tables resolve in the
        // connection's default schema. The replaceAll patterns contain no regex characters other
        // than '.', which also matches the dot itself.
        if(schema != null && schema.length() != 0){
            sql = sql.replaceAll(AUTH_ID_META, schema);
        }else{
            sql = sql.replaceAll(AUTH_ID_META + ".", "");
        }
        return sql;
    }


    /**
     * Update last id.
     *
     * @param con
     * @param cnt
     * @return
     * @throws SQLException
     */
    private long updateDdbjId(final Connection con, final int cnt) throws SQLException {
        // The select uses "for update", so the df_id row stays locked from here until the commit
        // below. This keeps two concurrent runs from reserving the same range.
        long lastId = Long.parseLong(this.getLastId(con, this.DFIDNAME));

        // -- update last id -- //
        PreparedStatement pst;
        pst = con.prepareStatement(this.replaceAuthIdMeta(this.UPDATELASTIDSQL));
        // This reserves the ids lastId+1 to lastId+cnt. For example, with last_id 500 and 3
        // accessions, last_id becomes 503 and the rows get df_id 501, 502 and 503.
        pst.setLong(this.UPDATELASTIDPOS, new Long(lastId + cnt));
        pst.setString(this.UPDATEIDNAMEPOS, this.DFIDNAME);

        if(pst.executeUpdate() != 1) {
            throw new SQLException("Error occured in updating last df_id");
        }
        pst.close();

        // -- update dt_id -- //
        if(this.detail != null){
            // This overwrites the dt_id field, so the field holds the newly reserved id for
            // addDetail and addDataflow.
            this.dt_id = String.valueOf(Long.parseLong(this.getLastId(con, this.DTIDNAME)) + 1);

            pst = con.prepareStatement(this.replaceAuthIdMeta(this.UPDATELASTIDSQL));
            pst.setLong(this.UPDATELASTIDPOS, new Long(this.dt_id));
            pst.setString(this.UPDATEIDNAMEPOS, this.DTIDNAME);

            if(pst.executeUpdate() != 1) {
                throw new SQLException("Error occured in updating last dt_id");
            }
            pst.close();
        }

        // This commit releases the row locks taken by getLastId and makes the reserved ids
        // permanent before the inserts start.
        con.commit();

        return lastId;
    }


    /**
     * Get last id from idMaster.
     *
     * @param con
     * @param idName
     * @return
     * @throws SQLException 
     */
    private String getLastId(final Connection con, final String idName) throws SQLException {
        PreparedStatement pst = con.prepareStatement(this.replaceAuthIdMeta(this.SELECTLASTIDSQL));
        pst.setString(this.SELECTIDNAMEPOS, idName);
        ResultSet rs = pst.executeQuery();

        // Having no row for idName is treated as an error, never as zero. Each id_name must
        // already exist in ddbj_id.
        if(!rs.next()){
            throw new SQLException("can't get last id of " + idName);
        }

        String lastId = rs.getString(this.RESULTLASTIDPOS);
        pst.close();

        return lastId;
    }


    /**
     * Add dataflow.
     *
     * @param con
     * @param acList
     * @param lastId
     * @throws SQLException
     * @throws IOException
     */
    private void addDataflow(final Connection con, final List acList, long lastId) throws SQLException, IOException {
        if(this.detail != null){
            // The detail row is written first, under the dt_id reserved in updateDdbjId, so that
            // every dataflow row below can refer to it.
            this.addDetail(con, this.detail);
        }

        long batchCounter = 0;

        PreparedStatement pstfinal = con.prepareStatement(this.replaceAuthIdMeta(this.INSERTDATAFLOWSQL));
        try {
            for(int i = 0; i < acList.size(); i++){
                String ac_id = (String)acList.get(i);

                pstfinal.setLong(this.ACIDPOS, new Long(ac_id));
                // The pre-increment gives the first row lastId+1. This matches the block reserved by
                // updateDdbjId.
                pstfinal.setLong(this.DFIDPOS, lastId +=1);
                // Status must hold a number in short range. A null or non-numeric status fails here
                // with NumberFormatException.
                pstfinal.setShort(this.STATUSPOS, new Short(this.status));
                pstfinal.setString(this.WORKERPOS, this.worker);

                // A null or empty dt_id is stored as SQL NULL in the dataflow row.
                if(this.dt_id != null && !this.dt_id.equals("")){
                    pstfinal.setLong(this.DTIDPOS, new Long(this.dt_id));
                }else{
                    pstfinal.setObject(this.DTIDPOS, null);
                }

                pstfinal.addBatch();

                batchCounter ++;
                // The batch is flushed every SQL_LIMIT rows to keep memory bounded. All flushes still
                // sit in one transaction, which is committed once at the end.
                if(batchCounter >= SQL_LIMIT){
                    ThrowMessageWithTime("prepare batch end");
                    executeBatch( pstfinal );
                    ThrowMessageWithTime( "execute batch end");
                    batchCounter = 0;

                    pstfinal.clearBatch();
                }
            }

            // This sends the rows left after the last full batch. When the size is an exact multiple
            // of SQL_LIMIT, nothing is left and this is skipped.
            if(batchCounter > 0){
                ThrowMessageWithTime("prepare batch end");
                executeBatch( pstfinal );
                ThrowMessageWithTime( "execute batch end");
            }
        } finally {
            pstfinal.close();
        }
        con.commit();
        ThrowMessageWithTime("add dataflow end");
        ThrowMessage(acList.size() + " dataflow records were inserted. dt_id : " + this.dt_id);
    }


    /**
     * Insert detail.
     *
     * @param con
     * @param detail
     * @throws SQLException
     * @throws IOException
     */
    private void addDetail(final Connection con, final String detail) throws SQLException, IOException {
        PreparedStatement pst = con.prepareStatement(this.replaceAuthIdMeta(this.INSERTDETAILSQL));
        pst.setLong(this.DFDETAILDTIDPOS, new Long(this.dt_id));
        // The detail text is stored as bytes in the EUCJIS charset, not as a string column value.
        pst.setBytes(this.DETAILPOS, detail.getBytes("EUCJIS"));

        if(pst.executeUpdate() != 1){
            throw new SQLException("Error occured in inserting detail.");
        }

        pst.close();
        this.ThrowMessageWithTime("add detail end");
    }


    /**
     * Make ac_id list and check validity of accession number. 
     *
     * @param con
     * @param accession
     * @return
     * @throws InvalidAccessionException 
     * @throws SQLException 
     */
    public ArrayList makeAcIdList(final Connection con, final List accession) throws InvalidAccessionException, SQLException {
        PreparedStatement pstAcc =
            con.prepareStatement(this.replaceAuthIdMeta(this.SELECTACIDSQL));
        PreparedStatement pstAccBtn =
            con.prepareStatement(this.replaceAuthIdMeta(this.SELECTACIDBETWEENSQL));

        PreparedStatement pst = null;
        ArrayList acList = new ArrayList();
        int count;

        try {
            for(int i = 0; i < accession.size(); i++){
                String acc = (String)accession.get(i);
                int accType;

                // An accession with no '-' is looked up singly and must match exactly one ac_id. A
                // hyphenated one is treated as a range, and every accession in it must match.
                if(acc.indexOf('-') < 0){
                    pst = pstAcc;
                    pst.setString(this.ACCPOS, acc);

                    accType = 1;
                }else{
                    pst = pstAccBtn;

                    AccessionRange accRange = AccessionRange.set(acc);
                    pst.setString(this.BEGINACCPOS, accRange.getHead().toString());
                    pst.setString(this.ENDACCPOS, accRange.getTail().toString());

                    accType = accRange.length();
                }

                ResultSet rsAcc = pst.executeQuery();
                count = 0;

                while(rsAcc.next()){
                    acList.add(rsAcc.getString(this.SQLRESULTACIDPOS));
                    count++;
                }

                // A mismatch in either direction is rejected. For example, a range of 10 accessions
                // that returns 9 ac_ids, or 11, fails the whole call before anything is written.
                if(count != accType){
                    if(accType == 1){
                        throw new InvalidAccessionException(acc + " doesn't have ac_id.");
                    }else{
                        throw new InvalidAccessionException(acc + " has a invalid accession number which doesn't have ac_id.");
                    }
                }
            }
        } finally {
            pstAcc.close();
            pstAccBtn.close();
        }

        // Duplicates can come from overlapping ranges or repeated inputs. Rejecting them keeps
        // each ac_id at most one dataflow row per call.
        this.checkAcidDup(acList);

        return acList;
    }


    /**
     * Executes Batch.
     *
     * @param pst
     * @throws SQLException 
     */
    public void executeBatch(PreparedStatement pst) throws SQLException {
        int[] results = pst.executeBatch();
        for (int j=0; j < results.length; j++) {
            // Counts other than 0 or greater than 1 pass without error. This includes driver codes
            // such as SUCCESS_NO_INFO.
            if (results[j] != 1){
                if (results[j] == 0){
                    throw new SQLException("No target row is found: " + j);
                }else if (results[j] > 1){
                    throw new SQLException("Multiple target rows are found: " + j);
                }
            }
        }
    }


    /**
     * Checks duplicate ac_id
     *
     * @param acidList
     * @throws InvalidAccessionException 
     */
    private void checkAcidDup(final ArrayList acidList) throws InvalidAccessionException {
        // Sorting puts equal values next to each other, so one pass comparing neighbours finds any
        // duplicate. It also reorders the list the caller gets back. The sort is by string value,
        // not by number.
        Collections.sort(acidList);

        String preAcid = null;
        for(int i = 0; i < acidList.size(); i++){
            String acid = (String)acidList.get(i);
            if(acid.equals(preAcid)){
                throw new InvalidAccessionException("Duplicate accession number was found. ac_id : " + acid);
            }
            preAcid = acid;
        }
    }


    private void ThrowMessageWithTime(final String message) throws IOException{
        if(this.logger != null){
            this.logger.throwMessageWithTime(message);
        }
    }

    private void ThrowMessage(final String message) throws IOException{
        if(this.logger != null){
            this.logger.throwMessage(message);
        }
    }

    private void ThrowError(final String message, final int errornum) throws IOException{
        if(this.logger != null){
            this.logger.throwError(message, errornum);
        }
    }
}
