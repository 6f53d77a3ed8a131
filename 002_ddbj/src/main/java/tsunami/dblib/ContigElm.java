package tsunami.dblib;

/**
 * The AGP of an entry, gzip-compressed, and the flat-file CONTIG line made from it (table contig,
 * one row per ac_id).
 */
public class ContigElm extends RecordElm {

    /**
     * Only the key is set. The row is not loaded here.
     */
    public ContigElm(IConnector connector, Long acId) {
        super(connector, "contig", "ac_id");
        set("ac_id", acId);
    }

    public byte[] getAgp() {
        return (byte[]) get("agp");
    }

    public void setAgp(byte[] agp) {
        set("agp", agp);
    }

    public String getFfLine() {
        return getString("ff_line");
    }

    public void setFfLine(String ffLine) {
        set("ff_line", ffLine);
    }
}
