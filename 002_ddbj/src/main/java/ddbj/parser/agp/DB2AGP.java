/*
 * Writes, for each entry, the AGP image and the ffline image stored with a contig record in the
 * database to files named after the accession. run registers this object as its own entry
 * processor and hands control to the base executor. process looks up the accession, decompresses
 * the gzipped AGP bytes into agpBuf and appends the ffline text to ffBuf; endOfEntry writes the
 * buffers out, and goNextEntry resets the per-entry state. An output kind is enabled only while
 * its directory is non-null: by default AGP goes to the current directory and ffline is off.
 * canExecute turns false on a database or lookup error, which stops further work and writing for
 * that entry.
 */
package ddbj.parser.agp;

import ddbj.parser.base.IEntryProcesser;
import ddbj.parser.base.ProcesserExecuterBase;
import ddbj.util.database.GzipedDataUtility;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.StringTokenizer;
import java.util.zip.GZIPInputStream;

import tsunami.dblib.ContigElm;
import tsunami.dblib.EntryElm;
import tsunami.dblib.EntrySet;
import tsunami.dblib.IConnector;

/**
 * this class write AGP file and ffline file corresponding to the entry.
 */
public class DB2AGP extends ProcesserExecuterBase implements IEntryProcesser {

    /** AGP出力ディレクトリ */
    private File agpOutputDir = null;

    /** fflineイメージ出力ディレクトリ */
    private File fflineOutputDir = null;

    /** DB接続ハンドル */
    private IConnector connector = null;
    
    /** 実行可否 */
    private boolean canExecute;
    
    /** AGP出力用バッファ */
    private StringBuffer agpBuf;

    /** ffline出力用バッファ */
    private StringBuffer ffBuf;
    
    /**
     * this constructor of this class.
     */
    public DB2AGP() {
        super();
        // 各種Messageリソース読み込み
        this.loadMessageResource("ddbj.parser.agp.AGPParserResource");
        this.loadMessageResource("ddbj.parser.agp.AGPToolResource");
        // PrivateProperty初期化
        this.connector = null;
        // AGP output is on by default into "."; ffline output stays off until
        // setFflineOutputDirectory is given a directory.
        this.agpOutputDir = new File(".");
        this.fflineOutputDir = null;
        // エントリ単位の状態を初期化する。
        this.goNextEntry();
    }

    public void run() {
        
        this.setEntryCellPosition(0);
        this.addEntryProcesser(this);
        super.run();
    }

    /**
     * The return value is canExecute, so false tells the caller this entry hit a database-level
     * error. An exception caught below records FAT but leaves canExecute unchanged.
     */
    public boolean process(final List params, final int entryNo) {
        try {

            // Once canExecute is false, later calls for the same entry do nothing until
            // goNextEntry resets it.
            if(this.canExecute) {
            	this.currentAcc = (String)params.get(0);
            	/** ContigElement情報 */
            	final EntrySet eSet = new EntrySet(this.connector, this.currentAcc, null, null, null, null);
                // Exactly one matching entry with a good status is required; all other cases fall
                // to the branches below.
                if (eSet.getStatus() && 1 == eSet.noe()) {
                    final ContigElm contig = ((EntryElm)eSet.getElement(0)).getContig();
                    if (contig.invoke()) { 
                        // 正常終了
                        final byte[] agpBytes = contig.getAgp();
                        // もしAGPファイル出力指定が存在し書き出すべきAGPファイルデータが存在する場合のみAGP書き出しを行う。
                        if(this.isWriteAGP() && null != agpBytes && 0 < agpBytes.length){
                            // The stored AGP bytes are gzip data; the whole array is decompressed
                            // into one string.
                            final String agpFile = GzipedDataUtility.uncompressGzip(
                                    new GZIPInputStream(
                                            new ByteArrayInputStream(agpBytes, 0, agpBytes.length)
                                    )
                            );
                            this.agpBuf.append(agpFile);
                            // A newline separates appended images; writeToFile later splits on it.
                            this.agpBuf.append('\n');
                            this.throwMES("ENTRY_HAS_DATA", new Object[]{this.currentAcc, "AGP file image"});
                        }
                        // もしfflineファイル出力指定が存在しffファイルイメージが存在する場合のみffline書き出しを行う。
                        final String ff = contig.getFfLine();
                        if(this.isWriteFF() && null != ff && 0 < ff.length()){
                            this.ffBuf.append(ff);
                            this.ffBuf.append('\n');
                            this.throwMES("ENTRY_HAS_DATA", new Object[]{this.currentAcc, "ffline image"}); //$NON-NLS-1$
                        }
                    } else {
                        /** failed to execute */
                        if(this.connector.getStatus()) {
                            this.throwER2("RECORD_READING_FAILED", new Object[]{"contig", this.currentAcc}); //$NON-NLS-1$
                        }
                        else {
                            this.throwER1("DB_ACCESS_FAILURE_WITH_COMMENT", new Object[]{"Loading error occurred on entry or contig."}); //$NON-NLS-1$
                            this.canExecute = false;
                        }
                    }
            	} else if(1 != eSet.noe()){
                    this.throwER1("MULTI_ENTRY_FOUND", new Object[]{this.currentAcc, new Integer(eSet.noe())}); //$NON-NLS-1$
                    this.canExecute = false;
                } else {
                    this.throwER1("DB_ACCESS_FAILURE"); //$NON-NLS-1$
                    this.canExecute = false;
                }
            }
        } catch (Exception ex) {
            this.throwFAT("SYSTEM_ERROR", new Object[]{"DB2AGP#process(List,int)"}); //$NON-NLS-1$
            this.addStackTrace(ex);
        }
        return this.canExecute;
    }

    public void endOfEntry() {
        try {
        	// Nothing is written for an entry whose processing turned canExecute false.
        	if(this.canExecute) {
	            if(this.isWriteAGP()){
                    // The file name is the accession plus ".agp", for example "AB000001.agp" in
                    // agpOutputDir.
                    final File agpFile = new File(this.agpOutputDir, this.currentAcc + ".agp");
                    // An AGP file is written only when data was collected. The ffline file below
                    // is written even when empty, which creates an empty .ff file.
                    if (0 < this.agpBuf.toString().length()) {
                        this.writeToFile(this.agpBuf.toString(),agpFile);
                    }
                }
                if(this.isWriteFF()){
                    final File ffFile = new File(this.fflineOutputDir, this.currentAcc + ".ff");
                    this.writeToFile(this.ffBuf.toString(),ffFile);
                }
        	}
        } catch (IOException ie) {
            // A write failure is recorded as ER1, and the stack trace is attached at level ER1.
            this.throwER1("FILE_WRITING_FAILURE"); //$NON-NLS-1$ 
            this.addStackTrace((byte) LEVEL_ER1, ie);
        }
    }

    /**
     * <code>file</code>で指定したファイルに<code>str</code>を書き出す。
     * 
     * @param str 書き出し文字列。文字列中にnew lineがある場合は、new lineで改行しファイルに書き出す。
     * @param file 書き出しファイル
     * @throws IOException
     */
    private void writeToFile(final String str, final File file) throws IOException {
        // Opened with append false, so an existing file of the same name is overwritten.
        final BufferedWriter writer = new BufferedWriter(new FileWriter(file, false));
        // StringTokenizer drops empty tokens, so blank lines and a trailing newline disappear. For
        // example, "a\n\nb\n" is written as "a", a line break, then "b" with no final newline.
        final StringTokenizer tokenizer = new StringTokenizer(str, "\n");
        try {
            while (tokenizer.hasMoreTokens()) {
                writer.write(tokenizer.nextToken());
                if (tokenizer.hasMoreTokens()) {
                    writer.newLine();
                }
            }
        } finally {
            writer.close();
        }
    }

    public void goNextEntry() {
        // Buffers exist only for enabled outputs; every use of them is guarded by isWriteAGP or
        // isWriteFF, so a null buffer is never touched.
        this.agpBuf = (this.isWriteAGP() ? new StringBuffer() : null);
        this.ffBuf = (this.isWriteFF() ? new StringBuffer() : null);
        this.currentAcc = null;
        this.canExecute = true;
    }

    /** 現在処理中のAccessionNumber */
    private String currentAcc;

    /**
     * AGPファイルの出力指定がされているかを返す。
     * 
     * @return AGPファイル出力指定有無
     */
    public boolean isWriteAGP() {
        return (null != this.agpOutputDir);
    }

    /**
     * fflineイメージの出力指定がされているかを返す。
     * 
     * @return fflineイメージ出力指定有無
     */
    public boolean isWriteFF() {
        return (null != this.fflineOutputDir);
    }

    /**
     * DB接続コネクタをセットする。
     * 
     * @param conn DB接続コネクタ
     */
    public void setConnector(final IConnector conn) {
        this.connector = conn;
    }

    /**
     * DB接続コネクタを取得する。
     * 
     * @return DB接続コネクタ
     */
    public IConnector getConnector() {
        return this.connector;
    }

    /**
     * AGP出力ディレクトリを指定する。<br>
     * 指定ディレクトリが存在しない場合は例外をスローする。
     * 
     * @param out AGP出力ディレクトリ
     * @throws IllegalArgumentException 指定ディレクトリが存在しない場合に出力される。
     */
    public void setAGPOutputDirectory(final File out) throws IllegalArgumentException {
        // Null disables AGP output; a path that is not a directory is rejected before any state
        // changes.
        if(null != out && !out.isDirectory()) {
            throw new IllegalArgumentException(out.getPath() + " is not a directory."); //$NON-NLS-1$
        }
        this.agpOutputDir = out;
        if (null != out) {
            // A fresh buffer replaces any partial content; with null the old buffer is kept but no
            // longer used.
            this.agpBuf = new StringBuffer();
        }
    }

    /**
     * ffline出力ディレクトリを指定する。<br>
     * 指定ディレクトリが存在しない場合は例外をスローする。
     * 
     * @param out ffline出力ディレクトリ
     * @throws IllegalArgumentException 指定ディレクトリが存在しない場合に出力される。
     */
    public void setFflineOutputDirectory(final File out) throws IllegalArgumentException {
        // Same rules as setAGPOutputDirectory, applied to the ffline directory and ffBuf.
        if(null != out && !out.isDirectory()) {
            throw new IllegalArgumentException(out.getPath() + " is not a directory."); //$NON-NLS-1$
        }
        this.fflineOutputDir = out;
        if (null != out) {
            this.ffBuf = new StringBuffer();
        }
    }

    /**
     * AGP出力ディレクトリを返す。
     * 
     * @return AGP出力ディレクトリ
     */
    public File getAGPOutputDirectory() {
        return this.agpOutputDir;
    }

    /**
     * ffline出力ディレクトリを返す。
     * 
     * @return  ffline出力ディレクトリ
     */
    public File getFflineOutputDirectory() {
        return this.fflineOutputDir;
    }
}
