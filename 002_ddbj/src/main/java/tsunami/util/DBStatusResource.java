package tsunami.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * The codes of the database's status columns and their names, read from the plain text file
 * DBStatusResource.txt beside this class: one "table, column, code, name" a line, tab-separated.
 */
public class DBStatusResource {

    private static final String RESOURCE = "DBStatusResource.txt";

    private final Map statuses = new HashMap();

    public DBStatusResource() {
        try {
            // Read as UTF-8 whatever the platform default; the name is looked up beside this class
            // in its package.
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    DBStatusResource.class.getResourceAsStream(RESOURCE), "UTF-8"));
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                String[] cells = line.split("\t");
                if (line.startsWith("#") || cells.length < 4) {
                    continue;
                }
                // Keyed as "table/column"; e.g. "entry\tstatus\t1\tpublic" adds code 1 named
                // public under entry/status.
                String table = cells[0] + "/" + cells[1];
                DBStatus status = (DBStatus) statuses.get(table);
                if (status == null) {
                    status = new DBStatus();
                    statuses.put(table, status);
                }
                // A code repeated later replaces its name.
                status.put(cells[2], cells[3]);
            }
            reader.close();
        } catch (IOException iox) {
            // Unchecked, so the constructor declares no exception.
            throw new IllegalStateException("cannot read " + RESOURCE, iox);
        }
    }

    /** The codes of a table's column; empty when the file has none. */
    public DBStatus get(String table, String column) {
        DBStatus status = (DBStatus) statuses.get(table + "/" + column);
        // A fresh empty DBStatus that isn't stored, so callers need no null check.
        return status == null ? new DBStatus() : status;
    }
}
