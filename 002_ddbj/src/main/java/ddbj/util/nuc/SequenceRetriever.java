package ddbj.util.nuc;

/**
 * A named sequence fetched from somewhere.
 */
public interface SequenceRetriever {

    String getName();

    /**
     * The sequence text under getName().
     */
    String getSequence();
}
