package ddbj.utilJDK1_1.data.inf;

/**
 * A qualifier as the checkers see it; the caller of this library implements it.
 */
public interface IQualifierElm {
    /** The qualifier name. */
    String getKqName();

    /**
     * The qualifier's text, such as "paired-ends" for linkage_evidence.
     */
    String getValue();
}
