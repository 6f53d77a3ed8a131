package tsunami.dblib;

import java.util.Hashtable;

import ddbj.util.AccessionPoint;
import ddbj.util.AccessionRange;

/**
 * An entry's accession list: accessions and ranges separated by spaces or commas.
 */
public class AccessionSet {

    /** Each accession of the list, ranges spread out, as key and value; unreadable items are left out. */
    public static Hashtable makeHashedAccessionList(String accessions) {
        Hashtable list = new Hashtable();
        // Null or blank gives an empty table. "AB000001-AB000003, AB000010" gives 4 keys.
        String[] items = accessions == null ? new String[0] : accessions.trim().split("[\\s,]+");
        for (int i = 0; i < items.length; i++) {
            AccessionPoint[] points = AccessionRange.exfoliate(items[i]);
            for (int j = 0; points != null && j < points.length; j++) {
                // The key and value are the same text, so duplicates collapse.
                list.put(points[j].toString(), points[j].toString());
            }
        }
        return list;
    }
}
