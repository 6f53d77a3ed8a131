/*
 * Lists the organism name and taxonomy id of each source feature of the selected entries, one
 * result row per feature in ft_id order.
 */
package dalbelio.function.checkorganism;

import java.sql.SQLException;
import java.util.List;

import dalbelio.function.EntryFunction;
import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.sql.SqlProcessor;
import dalbelio.ui.UIFacade;

/**
 * "Check Organism": the organism name and taxonomy id of each entry's source features.
 */
public class CheckOrganismFactory extends FunctionFactory {

    public CheckOrganismFactory(UIFacade ui) {
        super(ui, "Check Organism", false);
    }

    public Function createFunction() {
        return new EntryFunction(ui, getFunctionName(), new String[] {"Accession", "Organism", "Taxonomy ID"}) {
            protected void handle(SqlProcessor sql, String accession, Long acId, List rows) throws SQLException {
                // The name is the smallest name_txt of the feature's ut_id, since min picks one
                // name when a node has several. Failing that, it is the utax_undef name. The join
                // skips uo_id 0, so such a feature with no taxonomy name shows a null name.
                List sources = sql.query("select coalesce((select min(n.name_txt) from utax_names n where n.ut_id = s.ut_id), "
                    + "u.uo_name), s.ut_id from source s left join utax_undef u on u.uo_id = s.uo_id and s.uo_id <> 0 "
                    + "where s.ac_id = ? order by s.ft_id", new Object[] {acId});
                // No return follows, but with an empty list the loop below adds nothing, so the
                // entry gets just this one row.
                if (sources.isEmpty()) {
                    add(rows, accession, "no source");
                }
                // One row per source: an entry with three source features yields three rows, each
                // starting with its accession.
                for (int i = 0; i < sources.size(); i++) {
                    add(rows, accession, (Object[]) sources.get(i));
                }
            }
        };
    }
}
