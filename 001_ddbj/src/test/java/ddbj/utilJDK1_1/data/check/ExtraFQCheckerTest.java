/*
 * Tests the entry and feature checker against hand-built features and qualifiers, reading back
 * both message texts and their IDs. The helpers build the inputs as anonymous implementations of
 * the three entry interfaces. One test runs a whole entry and checks the line prefixes; the other
 * runs the keyed overload on assembly_gap qualifiers alone.
 */
package ddbj.utilJDK1_1.data.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import ddbj.utilJDK1_1.basic.MessageList;
import ddbj.utilJDK1_1.data.inf.IEntryElm;
import ddbj.utilJDK1_1.data.inf.IFeatureElm;
import ddbj.utilJDK1_1.data.inf.IQualifierElm;

public class ExtraFQCheckerTest {

    /**
     * A qualifier that returns the given name and value and nothing else.
     */
    static IQualifierElm q(final String name, final String value) {
        return new IQualifierElm() {
            public String getKqName() { return name; }
            public String getValue() { return value; }
        };
    }

    /**
     * Keeps the array order, which is the order the checker will see the qualifiers in.
     */
    static Vector quals(IQualifierElm[] qs) {
        Vector v = new Vector();
        for (int i = 0; i < qs.length; i++) {
            v.addElement(qs[i]);
        }
        return v;
    }

    static IFeatureElm feature(final String key, final int line, final Vector qs) {
        return new IFeatureElm() {
            public String getKfName() { return key; }
            public int lineNum() { return line; }
            // Builds a new Vector on each call with the qualifiers whose name matches exactly, so
            // a name that is not present gives an empty Vector rather than null.
            public Vector getIQualifierElms(String name) {
                Vector v = new Vector();
                for (int i = 0; i < qs.size(); i++) {
                    if (((IQualifierElm) qs.elementAt(i)).getKqName().equals(name)) v.addElement(qs.elementAt(i));
                }
                return v;
            }
        };
    }

    @Test
    public void checkEntryReportsEachFeatureRuleWithItsLine() {
        final Vector features = new Vector();
        features.addElement(feature("old_sequence", 12, quals(new IQualifierElm[] {q("note", "x")})));
        features.addElement(feature("CDS", 20, quals(new IQualifierElm[] {q("gene_synonym", "abc")})));
        features.addElement(feature("gene", 25, quals(new IQualifierElm[] {q("gene_synonym", "abc"), q("locus_tag", "T_1")})));
        features.addElement(feature("assembly_gap", 31, quals(new IQualifierElm[] {q("gap_type", "between scaffolds"), q("linkage_evidence", "paired-ends")})));
        IEntryElm entry = new IEntryElm() {
            public Vector getIFeatureElms() { return features; }
            public IFeatureElm getIFeatureElmAt(int i) { return (IFeatureElm) features.elementAt(i); }
        };
        ExtraFQChecker checker = new ExtraFQChecker(new MessageList());
        checker.check(entry);

        String[] messages = checker.getErrorMessages();
        // Messages are expected in feature order, so index 0 is the first flagged feature.
        assertEquals(3, messages.length);
        assertTrue(messages[0], messages[0].startsWith("Line 12:") && messages[0].contains("citation"));
        assertTrue(messages[1], messages[1].startsWith("Line 20:") && messages[1].contains("gene_synonym"));
        assertTrue(messages[2], messages[2].startsWith("Line 31:") && messages[2].contains("between scaffolds"));
        Vector withId = checker.getErrorMessagesWithID();
        // The second element of each String[] pair is the four-digit padded ID, for example
        // "0031".
        assertEquals("0031", ((String[]) withId.elementAt(0))[1]);
        assertEquals("0170", ((String[]) withId.elementAt(1))[1]);
        assertEquals("0180", ((String[]) withId.elementAt(2))[1]);
    }

    /**
     * Runs the keyed overload on a fresh checker and returns only the IDs, in report order.
     */
    private static String[] gapErrors(IQualifierElm[] qs) {
        ExtraFQChecker checker = new ExtraFQChecker(new MessageList());
        checker.check("assembly_gap", quals(qs));
        Vector v = checker.getErrorMessagesWithID();
        String[] ids = new String[v.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = ((String[]) v.elementAt(i))[1];
        return ids;
    }

    @Test
    public void gapTypeAndLinkageEvidenceRules() {
        // needs linkage_evidence
        assertEquals("0172", gapErrors(new IQualifierElm[] {q("gap_type", "within scaffold")})[0]);
        // The "repeat within scaffold" gap type with evidence given counts as valid.
        assertEquals(0, gapErrors(new IQualifierElm[] {q("gap_type", "repeat within scaffold"), q("linkage_evidence", "paired-ends")}).length);
        // contamination: only unspecified, one error however many values are wrong
        assertEquals(0, gapErrors(new IQualifierElm[] {q("gap_type", "contamination"), q("linkage_evidence", "unspecified")}).length);
        // Two wrong evidence values still give a single 0183 error.
        String[] contaminated = gapErrors(new IQualifierElm[] {q("gap_type", "contamination"), q("linkage_evidence", "paired-ends"),
                q("linkage_evidence", "map")});
        assertEquals(1, contaminated.length);
        assertEquals("0183", contaminated[0]);
        // other gap types must have none
        assertEquals("0180", gapErrors(new IQualifierElm[] {q("gap_type", "telomere"), q("linkage_evidence", "map")})[0]);
        // For these other gap types, having no linkage_evidence is what is expected.
        assertEquals(0, gapErrors(new IQualifierElm[] {q("gap_type", "telomere")}).length);
        // no gap_type: no gap check; the last gap_type counts in a bare list
        assertEquals(0, gapErrors(new IQualifierElm[] {q("linkage_evidence", "map")}).length);
        // With telomere then "within scaffold", the 0172 result shows that the later gap_type is
        // the one checked.
        assertEquals("0172", gapErrors(new IQualifierElm[] {q("gap_type", "telomere"), q("gap_type", "within scaffold")})[0]);
    }
}
