package dalbelio.function;

import java.sql.SQLException;
import java.util.List;

import dalbelio.sql.SqlProcessor;
import dalbelio.ui.UIFacade;

/**
 * The functions of a group whose entries each keep an ordered list of texts in a table of
 * (ac_id, position, text), positions counted from 1: Check lists them; Add appends a text; Insert
 * puts one at a position, moving the items from there on one down; Update replaces the text at a
 * position; Delete removes it, moving the items after it one up. A position that the entry does
 * not have is reported and the entry is left as it was.
 */
public abstract class TextListFactory extends FunctionFactory {

    public static final String CHECK = "Check";

    public static final String ADD = "Add";

    public static final String INSERT = "Insert";

    public static final String UPDATE = "Update";

    public static final String DELETE = "Delete";

    private final String verb;

    private final String table;

    protected TextListFactory(UIFacade ui, String verb, String group, String table) {
        // Every verb but Check changes data, so only Check is offered without rollback.
        super(ui, verb + " " + group, !CHECK.equals(verb), paramNames(verb));
        this.verb = verb;
        this.table = table;
    }

    private static String[] paramNames(String verb) {
        // Check takes no parameters, Add takes Text, Delete takes Position, and Insert and Update
        // take both.
        return CHECK.equals(verb) ? new String[0] : ADD.equals(verb) ? new String[] {"Text"}
                : DELETE.equals(verb) ? new String[] {"Position"} : new String[] {"Position", "Text"};
    }

    public Function createFunction() {
        return new EntryFunction(ui, getFunctionName(), CHECK.equals(verb) ? new String[] {"Accession", "Position", "Text"} : null) {
            protected void handle(SqlProcessor sql, String accession, Long acId, List rows) throws SQLException {
                if (CHECK.equals(verb)) {
                    // Each row is (position, text) and fills the Position and Text columns after
                    // the accession.
                    List items = sql.query("select position, text from " + table + " where ac_id = ? order by position", new Object[] {acId});
                    for (int i = 0; i < items.size(); i++) {
                        add(rows, accession, (Object[]) items.get(i));
                    }
                    return;
                }
                int count = ((Number) sql.queryValue("select count(*) from " + table + " where ac_id = ?", new Object[] {acId})).intValue();
                if (ADD.equals(verb)) {
                    // Appends at count + 1, so with items 1..3 the new text gets 4. This keeps
                    // positions at 1..count only if they have no gaps.
                    sql.update("insert into " + table + " (ac_id, position, text) values (?, ?, ?)", new Object[] {acId, new Integer(count + 1), param("Text")});
                    add(rows, accession, "added at " + (count + 1));
                    return;
                }
                int position = Integer.parseInt(param("Position"));
                // Positions above count are refused. Inserting at 3 of 3 puts the new text before
                // the old third; only Add can place one at count + 1.
                if (position > count) {
                    add(rows, accession, "has no position " + position + " (it has " + count + ")");
                } else if (INSERT.equals(verb)) {
                    // Shift first, then insert, so that the new row never shares a position.
                    // Inserting at 2 over 1..3 moves 2,3 to 3,4 and puts the new text at 2.
                    sql.update("update " + table + " set position = position + 1 where ac_id = ? and position >= ?", new Object[] {acId, new Integer(position)});
                    sql.update("insert into " + table + " (ac_id, position, text) values (?, ?, ?)", new Object[] {acId, new Integer(position), param("Text")});
                    add(rows, accession, "inserted at " + position);
                } else if (UPDATE.equals(verb)) {
                    sql.update("update " + table + " set text = ? where ac_id = ? and position = ?", new Object[] {param("Text"), acId, new Integer(position)});
                    add(rows, accession, "updated at " + position);
                } else {
                    sql.update("delete from " + table + " where ac_id = ? and position = ?", new Object[] {acId, new Integer(position)});
                    // Delete first, then close the gap: deleting 2 of 1..4 moves 3,4 to 2,3.
                    sql.update("update " + table + " set position = position - 1 where ac_id = ? and position > ?", new Object[] {acId, new Integer(position)});
                    add(rows, accession, "deleted at " + position);
                }
            }
        };
    }
}
