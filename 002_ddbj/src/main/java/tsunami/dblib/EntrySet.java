/*
 * Selects entry rows through RecordSet.select, ordered by ac_id, and newElement makes each row an
 * EntryElm.
 */
package tsunami.dblib;

import java.sql.Date;

/**
 * The entries that match every filter given (null: any).
 */
public class EntrySet extends RecordSet {

    public EntrySet(IConnector connector, String accession, Long acId, Integer seqLength, Date distDate, String accessions) {
        super(connector);
        // Column names and values pair by position, so the two arrays must keep the same length
        // and order.
        select("entry", new String[] {"accession", "ac_id", "seq_length", "dist_date", "accessions"},
                new Object[] {accession, acId, seqLength, distDate, accessions}, "ac_id");
    }

    protected RecordElm newElement() {
        return new EntryElm(connector);
    }
}
