package ddbj.utilJDK1_1.data.inf;

import java.util.Vector;

/**
 * An entry as the checkers see it; the caller of this library implements it.
 */
public interface IEntryElm {
    /** The entry's features, each an IFeatureElm. */
    Vector getIFeatureElms();

    /**
     * The test's version indexes the same Vector that getIFeatureElms gives.
     */
    IFeatureElm getIFeatureElmAt(int index);
}
