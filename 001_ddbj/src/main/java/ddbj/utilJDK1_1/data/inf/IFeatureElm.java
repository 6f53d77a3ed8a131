package ddbj.utilJDK1_1.data.inf;

import java.util.Vector;

/**
 * A feature as the checkers see it; the caller of this library implements it.
 */
public interface IFeatureElm {
    /** The feature key. */
    String getKfName();

    /** The line where the feature stands. */
    int lineNum();

    /** The feature's qualifiers of that name, each an IQualifierElm. */
    Vector getIQualifierElms(String kqName);
}
