/*
 * Makes SecEntryManagerElm rows; the public no-argument constructor gives an empty set with no
 * connector, to which elements are added directly.
 */
package tsunami.dblib;

/**
 * Secondary-entry requests.
 */
public class SecEntryManagerSet extends RecordSet {

    /** An empty set. */
    public SecEntryManagerSet() {
        super();
    }

    protected SecEntryManagerSet(IConnector connector) {
        super(connector);
    }

    protected RecordElm newElement() {
        return new SecEntryManagerElm(connector);
    }
}
