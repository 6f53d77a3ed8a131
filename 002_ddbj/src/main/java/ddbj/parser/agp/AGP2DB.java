/*
 * Validates AGP rows and stores each entry's results on its database contig record. run registers
 * counters and checks at entry, line and cell level on the base executer, adding this object last
 * among the entry processors, then starts the base run. For each entry, process takes the object
 * id from the first row's first cell. It feeds every row to MakeContigLine, which writes a
 * flat-file image into a StringWriter, and it gzips the tab-joined rows. endOfEntry saves both
 * images onto the entry's contig. goNextEntry must then reset the writer, formatter, stream, id
 * and flag before the next entry's rows arrive.
 */
package ddbj.parser.agp;

import ddbj.parser.agp.processer.CheckAGPFileFormat;
import ddbj.parser.agp.processer.CheckCombination_ObjectAndComponentLocation;
import ddbj.parser.agp.processer.CheckCombination_gapType_linkage;
import ddbj.parser.agp.processer.CheckCombination_linkage_linkageEvidence;
import ddbj.parser.agp.processer.CheckComponentLocation;
import ddbj.parser.agp.processer.CheckComponentType;
import ddbj.parser.agp.processer.CheckGapType;
import ddbj.parser.agp.processer.CheckLinkage;
import ddbj.parser.agp.processer.CheckLinkageEvidence;
import ddbj.parser.agp.processer.CheckObjectLocation;
import ddbj.parser.agp.processer.CheckOrientation;
import ddbj.parser.agp.processer.CheckUnknownLengthGap;
import ddbj.parser.agp.processer.CountComponentType;
import ddbj.parser.agp.processer.CountFullLocation;
import ddbj.parser.agp.processer.MakeContigLine;
import ddbj.parser.base.IEntryProcesser;
import ddbj.parser.base.ProcesserExecuterBase;
import ddbj.util.database.GzipedDataUtility;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import tsunami.dblib.ContigElm;
import tsunami.dblib.EntryElm;
import tsunami.dblib.EntrySet;
import tsunami.dblib.IConnector;

/**
 * Acts both as the executer that drives the processors and as one of its own entry processors.
 * canExecute is the per-entry switch: each error path here turns it off, so the entry's later rows
 * and its store step are skipped.
 */
public class AGP2DB extends ProcesserExecuterBase implements IEntryProcesser, IAGPParserInformation {

    /** 改行コード */
    private static final String LINE_FEED = "\n";

    /** データベース接続 */
    private IConnector connector;

    /** FF 形式 Formatter  */
    private MakeContigLine ffimageMaker;


    /** ロケーションカウンタ */
    private CountFullLocation locationCounter;

    /** 形態情報カウンタ */
    private CountComponentType componentCounter;


    /**  FF イメージ格納用ライタ */
    private StringWriter ffimageWriter;

    /** エントリタグイメージ格納バッファ */
    private ByteArrayOutputStream agpImageOut;

    /** タグの圧縮するための Gzip 出力用ストリーム */
    private GZIPOutputStream gzipStream;


    /** エントリID */
    private String objectId;

    /** 処理継続フラグ */
    private boolean canExecute;


    /**
     * 初期化
     */
    public AGP2DB() {
        this.loadMessageResource("ddbj.parser.agp.AGPParserResource");
        this.loadMessageResource("ddbj.parser.agp.AGPToolResource");
        this.connector = null;
        this.ffimageMaker = null;
        this.ffimageWriter = null;
        // These two counters are created once and shared. The same instances go to the executer,
        // to CheckObjectLocation and to each MakeContigLine built in goNextEntry.
        this.locationCounter = new CountFullLocation();
        this.componentCounter = new CountComponentType();

        // Prepares state for the first entry; without it, the first call to process would find
        // ffimageMaker null.
        this.goNextEntry();
    }


    //////////////////////////////////////////////////
    // 実行
    //////////////////////////////////////////////////

    public void run() {
        try {
            this.addEntryProcesser(this.locationCounter);         // エントリ単位処理(ロケーションカウンタ)
            this.addEntryProcesser(this.componentCounter);        // エントリ単位処理(形態情報カウンタ)
            this.addEntryProcesser(new CheckObjectLocation(this.locationCounter));      // エントリ単位処理(オブジェクト 座標チェック)
            this.addEntryProcesser(new CheckComponentLocation());  // エントリ単位処理(コンポーネント 座標チェック)
            this.addEntryProcesser(this);                         // エントリ単位処理（エントリ格納）

            this.addLineProcesser(new CheckAGPFileFormat());      // 行単位処理(AGPフォーマット チェック)
            this.addLineProcesser(new CheckGapType());            // 行単位処理(gap_type チェック)
            this.addLineProcesser(new CheckLinkage());            // 行単位処理(linkage チェック)
            this.addLineProcesser(new CheckOrientation());         // 行単位処理(orientation チェック)
            this.addLineProcesser(new CheckCombination_gapType_linkage());        // 行単位処理 (gap_type と linkage の相関チェック)
            this.addLineProcesser(new CheckUnknownLengthGap());   // 行単位処理 (gap_length チェック)
            this.addLineProcesser(new CheckCombination_ObjectAndComponentLocation());        // 行単位処理（オブジェクト、コンポーネント 座標チェック）
            this.addLineProcesser(new CheckLinkageEvidence());        // 行単位処理（linkage_evidence チェック）
            this.addLineProcesser(new CheckCombination_linkage_linkageEvidence());// 行単位処理（linkage と linkage_evidence のチェック）

            this.addCellProcesser(new CheckComponentType());      // セル単位処理(コンポーネントタイプ チェック)
            super.run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /////////////////////////////////////////////////////////////
    // Setter/Getter
    /////////////////////////////////////////////////////////////

    /**
     * データベース接続のセット
     *
     * @param connector
     */
    public void setConnector(final IConnector connector) {
        // endOfEntry builds its EntrySet with this connection, so it has to be set before the
        // first entry ends.
        this.connector = connector;
    }


    /**
     * データベース接続の取得
     *
     * @return
     */
    public IConnector getConnector() {
        return this.connector;
    }


    //////////////////////////////////////////////////
    // Implements IEntryProcesser
    //////////////////////////////////////////////////

    public boolean process(final List data, final int lineNo) {
        try {
            // Once an entry has failed, its remaining rows are ignored until goNextEntry sets the
            // flag back.
            if(this.canExecute){

                // -- Entry ID -- //
                if(null == this.objectId){
                    this.objectId = (String)data.get(0);
                }

                // -- FF 形式で格納 -- //
                if(this.ffimageMaker.process(data, lineNo)){
                    StringBuffer agpEntry = new StringBuffer();

                    agpEntry.append((String)data.get(0));
                    for(int i = 1; i < data.size(); i++){
                        agpEntry.append('\t');
                        agpEntry.append((String)data.get(i));
                    }
                    agpEntry.append('\n');

                    GzipedDataUtility.compressGzip( this.gzipStream, agpEntry.toString() );
                }else{
                    this.canExecute = false;
                }
            }
        } catch (IOException e) {
            this.throwFAT( "SYSTEM_ERROR", new Object[] { "AGP2DB" } );
            this.addStackTrace( e );
            this.canExecute = false;
        }

        // Always returns true, whether the row was stored, rejected or failed.
        return true;
    }

    //////////////////////////////////////////////////
    // Implements IEntryProcesser
    //////////////////////////////////////////////////

    public void endOfEntry() {
        try {
            // When getMaxLevel reports a value above 19, the entry is not stored.
            if( 19 < this.getMaxLevel() ) {
                this.canExecute = false;
            }

            if(this.canExecute){
                // -- 余韻処理 -- //
                this.ffimageMaker.endOfEntry();
                this.ffimageWriter.close();
                String ffimage = this.ffimageWriter.toString();
                this.ffimageWriter = null;
                this.ffimageMaker = null;

                // finish writes the gzip trailer, and close flushes the BufferedOutputStream into
                // agpImageOut. toByteArray must come after both, or the compressed image would be
                // cut short.
                this.gzipStream.finish();
                this.gzipStream.close();
                this.agpImageOut.close();
                byte[] agpImage = this.agpImageOut.toByteArray();
                this.gzipStream = null;
                this.agpImageOut = null;

                // -- Entry 取得 -- //
                EntrySet entrySet = new EntrySet(this.connector, this.objectId, null, null, null, null);

                if(entrySet.getStatus() && 1 == entrySet.noe()){
                    EntryElm entry = (EntryElm)entrySet.getElement(0);
                    ContigElm contig = entry.getContig();
                    // The contig is updated when it can be invoked or is already detached.
                    // exuviate then writes the entry, and a false result from it is reported as an
                    // error.
                    if(contig.invoke() || contig.isDetached()){
                        contig.setAgp(agpImage);
                        contig.setFfLine(ffimage);
                        if(!entry.exuviate()){
                            this.throwER1( "DB_ACCESS_FAILURE_WITH_COMMENT", new Object[] { "Entry exuviation was failed." } );
                            this.canExecute = false;
                        }
                    }else{
                        this.throwER1( "DB_ACCESS_FAILURE_WITH_COMMENT", new Object[] { "Contig record cannot access." } );
                        this.canExecute = false;
                    }
                }else if( 1 != entrySet.noe() ) {
                    this.throwER1( "MULTI_ENTRY_FOUND", new Object[] { this.objectId, new Integer( entrySet.noe() ) } );
                    this.canExecute = false;
                }else{
                    this.throwER1( "DB_ACCESS_FAILURE" );
                    this.canExecute = false;
                }
            }else{
                // A skipped entry still closes its gzip stream; its buffers are replaced by the
                // next goNextEntry.
                this.gzipStream.close();
            }
        } catch (IOException e) {
            this.throwFAT( "SYSTEM_ERROR", new Object[] { "AGP2DB.EntryProcessListener" } );
            this.addStackTrace( e );
            this.canExecute = false;
        }
    }


    /**
     * 次のエントリ処理の準備
     */
    public void goNextEntry() {
        try {
            // A fresh writer and formatter are built for each entry, because endOfEntry closes the
            // writer and nulls both fields.
            this.ffimageWriter = new StringWriter();
            this.ffimageMaker = new MakeContigLine(this.ffimageWriter, this.locationCounter, this.componentCounter, LINE_FEED);
            this.ffimageMaker.setExecuter(this);

            this.agpImageOut = new ByteArrayOutputStream();
            // The GZIPOutputStream constructor writes the gzip header and can throw IOException,
            // which this block catches.
            this.gzipStream = new GZIPOutputStream( new BufferedOutputStream(this.agpImageOut) );

            // Clearing objectId lets the next entry's first row set it again.
            this.objectId = null;
            this.canExecute = true;

        } catch (IOException e) {
            this.throwFAT( "SYSTEM_ERROR", new Object[] { "AGP2DB.EntryProcessListener" } );
            this.addStackTrace( e );
            this.canExecute = false;
        }
    }
}
