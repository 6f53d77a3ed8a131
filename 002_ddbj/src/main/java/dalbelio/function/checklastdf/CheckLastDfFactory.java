/*
 * Reports the newest dataflow row of each selected entry: its id, status code with its name,
 * worker, date and decoded detail text. The status-name lookup is built in createFunction and
 * shared by every handle call of that function.
 */
package dalbelio.function.checklastdf;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.List;

import dalbelio.function.EntryFunction;
import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.sql.SqlProcessor;
import dalbelio.ui.UIFacade;
import tsunami.util.DBStatus;
import tsunami.util.DBStatusResource;

/**
 * "Check LastDf": each entry's newest dataflow row.
 */
public class CheckLastDfFactory extends FunctionFactory {

    public CheckLastDfFactory(UIFacade ui) {
        super(ui, "Check LastDf", false);
    }

    public Function createFunction() {
        // Built once per createFunction call, not once per entry, so every entry handled by the
        // same function object uses the same code-to-name table.
        final DBStatus names = new DBStatusResource().get("dataflow", "status");
        return new EntryFunction(ui, getFunctionName(), new String[] {"Accession", "df_id", "Status", "Worker", "Date", "Detail"}) {
            protected void handle(SqlProcessor sql, String accession, Long acId, List rows) throws SQLException {
                // Sorting by df_id descending with limit 1 keeps the row with the largest df_id.
                // The left join keeps that row even when it has no df_detail match, in which case
                // detail comes back null.
                List last = sql.query("select d.df_id, d.status, d.worker, d.m_date, t.detail from dataflow d "
                        + "left join df_detail t using (dt_id) where d.ac_id = ? order by d.df_id desc limit 1", new Object[] {acId});
                if (last.isEmpty()) {
                    add(rows, accession, "no dataflow");
                    return;
                }
                Object[] row = (Object[]) last.get(0);
                // May be null for a code the lookup does not know; the null case is handled where
                // the Status cell is built.
                String status = names.getValue(row[1]);
                String detail = null;
                try {
                    // The detail column is cast to raw bytes and decoded as EUC-JP; a null detail
                    // stays null rather than becoming text.
                    detail = row[4] == null ? null : new String((byte[]) row[4], "EUC-JP");
                } catch (UnsupportedEncodingException ex) {
                    // The exception text is put into the Detail column instead of stopping the
                    // whole function.
                    detail = ex.toString();
                }
                // Status joins the code and its name: code 5 named Entry distributed shows as "5
                // Entry distributed", while a code with no known name shows as just "5".
                add(rows, accession, new Object[] {row[0], row[1] + (status == null ? "" : " " + status), row[2], row[3], detail});
            }
        };
    }
}
