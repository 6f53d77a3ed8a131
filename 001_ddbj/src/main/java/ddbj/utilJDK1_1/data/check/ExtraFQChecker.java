package ddbj.utilJDK1_1.data.check;

import ddbj.utilJDK1_1.basic.MessageList;
import ddbj.utilJDK1_1.compatible.util.VectorUtility;
import ddbj.utilJDK1_1.data.inf.IEntryElm;
import ddbj.utilJDK1_1.data.inf.IFeatureElm;
import ddbj.utilJDK1_1.data.inf.IQualifierElm;

import java.util.Vector;

public class ExtraFQChecker {

    /**
     * Each element is a two-string array holding the message text first and the padded ID second.
     */
    private Vector error = new Vector();
    private MessageList msgList = null;

    public ExtraFQChecker(MessageList ml) {
        msgList = ml;
    }

    /**
     * In the feature route, the size of each qualifier list fetched by name serves as that
     * qualifier's count.
     */
    private void checkCompareCitation(IFeatureElm feature) {
        int citation_size = feature.getIQualifierElms("citation").size();
        int compare_size = feature.getIQualifierElms("compare").size();
        int lineno = feature.lineNum();
        String kfName = feature.getKfName();
        checkCompareCitation(kfName, citation_size, compare_size, lineno);
    }

    /**
     * In the list route only exact name matches are counted and all other qualifiers are ignored;
     * the line number is 0 because a bare list carries no line.
     */
    private void checkCompareCitation(String kfName, Vector qualifiers) {
        int citation_size = 0;
        int compare_size = 0;
        for (int i=0, max=qualifiers.size(); i<max; i++) {
            String kqName = ((IQualifierElm)qualifiers.elementAt(i)).getKqName();
            if (kqName.equals("citation")) {
                citation_size++;
            } else if (kqName.equals("compare")) {
                compare_size++;
            }
        }
        checkCompareCitation(kfName, citation_size, compare_size, 0);
    }


    // citation と compare のどちらも無い場合はエラー
    private void checkCompareCitation(String kfName, int citation_size, int compare_size, int lineno) {

        // Either qualifier alone satisfies the rule; for example, one compare and zero citation
        // adds no error.
        if (citation_size == 0 && compare_size == 0) {
            error.addElement(new String[] {msgList.getMessage(31, new Object[] {new Integer(lineno), kfName, "citation", "compare"}), msgList.paddingJPID(31)});
        }

    }

    /**
     * The rule applies only when gene_synonym is present, so a feature without gene_synonym is
     * never reported here.
     */
    private void checkGeneSynonym(IFeatureElm feature) {
        int gene_synonym_size = feature.getIQualifierElms("gene_synonym").size();
        int gene_size = feature.getIQualifierElms("gene").size();
        int locus_tag_size = feature.getIQualifierElms("locus_tag").size();
        int lineno = feature.lineNum();
        String kfName = feature.getKfName();

        if (gene_synonym_size > 0) {
            checkGeneSynonym(gene_size, locus_tag_size, lineno, kfName);
        }
    }

    // gene_synonym があるのに gene も locus_tag も無い場合はエラー
    private void checkGeneSynonym(int gene_size, int locus_tag_size, int lineno, String kfName) {
        // Message 170 takes the line, the offending qualifier, the two accepted alternatives and
        // the feature name, in that order.
        if (gene_size == 0 && locus_tag_size == 0) {
            error.addElement(new String[] {msgList.getMessage(170, 
                                            new Object[]{new Integer(lineno), "gene_synonym", "gene", "locus_tag", kfName}), 
                                    msgList.paddingJPID(170)});
        }
    }

    private void checkGeneSynonym(String kfName, Vector qualifiers) {
        int gene_synonym_size = 0;
        int gene_size = 0;
        int locus_tag_size = 0;

        for (int i=0, max=qualifiers.size(); i<max; i++) {
            String kqName = ((IQualifierElm)qualifiers.elementAt(i)).getKqName();
            if (kqName.equals("gene_synonym")) {
                gene_synonym_size++;
            } else if (kqName.equals("gene")) {
                gene_size++;
            } else if (kqName.equals("locus_tag")) {
                locus_tag_size++;
            }
        }
        if (gene_synonym_size > 0) {
            checkGeneSynonym(gene_size, locus_tag_size, 0, kfName);
        }
    }

    // gap_type と linkage_evidence の組み合わせを検査する
    private void checkAssemblyGap(String kfName, String gap_type, Vector lkv, int lineno) {
        // The three gap types listed here need at least one linkage_evidence, or message 172 is
        // added; any other gap_type must have none, or message 180 is added.
        if ("within scaffold".equals(gap_type) || "repeat within scaffold".equals(gap_type) || "contamination".equals(gap_type)) {
            if (lkv.size() <= 0) {
                error.addElement(new String[] {msgList.getMessage(172, new Object[]{new Integer(lineno), "gap_type",  gap_type, "linkage_evidence", kfName}), 
                msgList.paddingJPID(172)});
            } else {
                // For contamination every linkage_evidence value must be "unspecified". For
                // example, the values unspecified and paired-ends set the flag once, and only one
                // error 183 is added no matter how many values differ.
                if ("contamination".equals(gap_type)) {
                    boolean err_flg = false;
                    for (int j=0, max2=lkv.size(); j<max2; j++) {
                        // unspecified 以外の値が一つでもあったらエラーにする
                        if (!"unspecified".equals(((IQualifierElm)lkv.elementAt(j)).getValue())) {
                            err_flg = true;
                        } 
                    }
                    if (err_flg) {
                        error.addElement(new String[] {msgList.getMessage(183, new Object[]{new Integer(lineno), "gap_type", "contamination", "linkage_evidence", "unspecified", kfName}), 
                        msgList.paddingJPID(183)});
                    }
                }
            }
        } else {
            if (lkv.size() > 0) {
                error.addElement(new String[] {msgList.getMessage(180, new Object[]{new Integer(lineno), "gap_type", gap_type, "linkage_evidence", kfName}), 
                msgList.paddingJPID(180)});
            }
        }
    }

    /**
     * Features with no gap_type are skipped, and any gap_type after the first is not read.
     */
    private void checkAssemblyGap(IFeatureElm feature) {
        Vector gt = feature.getIQualifierElms("gap_type");
        // 先頭の gap_type のみを使う
        if (gt.size() >= 1) {
            String gap_type = ((IQualifierElm)gt.elementAt(0)).getValue();
            Vector lk = feature.getIQualifierElms("linkage_evidence");
            int lineno = feature.lineNum();
            checkAssemblyGap(feature.getKfName(), gap_type, lk, lineno);
        }
    }

    /**
     * Here the last gap_type in list order wins, unlike the feature route, which uses the first
     * one.
     */
    private void checkAssemblyGap(String kfName, Vector qualifiers) {
        String gap_type = "";
        Vector lk = new Vector();
        for (int i=0, max=qualifiers.size(); i<max; i++) {
            IQualifierElm iq = (IQualifierElm)qualifiers.elementAt(i);
            String kqName = iq.getKqName();
            if (kqName.equals("linkage_evidence")) {
                lk.addElement(iq);
            } else if (kqName.equals("gap_type")) {
                gap_type = iq.getValue(); //複数は考慮しない
            }
        }
        // The rule is skipped when no gap_type was found, and also when its value is empty.
        if (!"".equals(gap_type)) {
            checkAssemblyGap(kfName, gap_type, lk, 0);
        }
    }

    

    /**
     * The gene_synonym rule runs for every feature, the citation rule only for old_sequence, and
     * the gap rule only for assembly_gap; the feature count is read once, before the loop starts.
     */
    public void check(IEntryElm entry) {
        IFeatureElm feature;
        String kfName;

        for (int i=0, ii=entry.getIFeatureElms().size(); i<ii; i++) {
            feature = entry.getIFeatureElmAt(i);
            kfName = feature.getKfName();
            if (kfName.equals("old_sequence")) {
                checkCompareCitation(feature);
            }
            checkGeneSynonym(feature);
            if (kfName.equals("assembly_gap")) {
                checkAssemblyGap(feature);
            }
        }
    }

    /**
     * Applies the same dispatch as the entry route, but to one feature given as its name and its
     * qualifier list.
     */
    public void check(String kfName, Vector qualifiers) {
        if (kfName.equals("old_sequence")) {
            checkCompareCitation(kfName, qualifiers);
        }
        checkGeneSynonym(kfName, qualifiers);
        if (kfName.equals("assembly_gap")) {
            checkAssemblyGap(kfName, qualifiers);
        }

    }

    public String[] getErrorMessages() {
        return VectorUtility.toMsgFromVec(error);
    }

    /**
     * Returns the internal Vector itself, so changes a caller makes to it also change what this
     * checker reports.
     */
    public Vector getErrorMessagesWithID() {
        return error;
    }
}
