package dalbelio.function;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import jp.co.hitachi_sk.hskbio.parameters.Param;
import jp.co.hitachi_sk.hskbio.parameters.ParamSet;
import dalbelio.action.Launchable;
import dalbelio.sql.SqlProcessor;
import dalbelio.ui.UIFacade;
import ddbj.util.AccessionPoint;
import ddbj.util.AccessionRange;

/**
 * A function that the window runs on a thread of its own: its work runs in one transaction that
 * ends in a commit, or in a rollback when the commit mode is ROLLBACK; errors are reported; at the
 * end the window is usable again.
 */
public abstract class Function implements Launchable {

    public static final int COMMIT = 1;

    public static final int ROLLBACK = 2;

    protected final UIFacade ui;

    private final String name;

    protected ParamSet params;

    private int commitMode = COMMIT;

    protected Function(UIFacade ui, String name) {
        this.ui = ui;
        this.name = name;
    }

    public void setParams(ParamSet params) {
        this.params = params;
    }

    public void setCommitMode(int commitMode) {
        this.commitMode = commitMode;
    }

    /** What the window shows as running. */
    public Object getSigniture() {
        return name;
    }

    public void run() {
        SqlProcessor sql = ui.getProcessor();
        try {
            sql.begin();
            execute(sql);
            // Commits unless the mode is ROLLBACK. The result already shown stays either way.
            sql.end(commitMode != ROLLBACK);
            if (commitMode == ROLLBACK) {
                ui.addTextContents("Rolled back." + System.getProperty("line.separator", "\n"));
            }
        } catch (Exception ex) {
            try {
                // Rolls back after any failure. An error from the rollback itself is dropped so
                // that the first error is the one reported.
                sql.end(false);
            } catch (Exception ignored) {
            }
            ui.reportError(name + " failed.", ex);
        } finally {
            // In finally so that the window is freed whatever happened.
            ui.setRunning(getSigniture(), false);
        }
    }

    /** The work, inside the transaction. */
    protected abstract void execute(SqlProcessor sql) throws Exception;

    /** The trimmed value of a parameter, or null. */
    protected String param(String paramName) {
        Param param = params == null ? null : params.getParam(paramName);
        // A blank value trims to an empty string, not to null.
        return param == null || param.getValue() == null ? null : param.getValue().trim();
    }

    /** The date that a parameter gives as YYYY-MM-DD; a day that does not exist is refused. */
    protected java.sql.Date date(String paramName) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Strict parsing, so a 30th of February throws ParseException instead of rolling over into
        // March.
        format.setLenient(false);
        return new java.sql.Date(format.parse(param(paramName)).getTime());
    }

    /**
     * The accessions of the "Accessions" parameter, separated by spaces, commas or new lines; a
     * range such as AB000001-AB000005 stands for each accession in it.
     */
    protected List accessions() {
        List accessions = new ArrayList();
        String text = param("Accessions");
        // Split on runs of spaces, commas and new lines, so "A, B" gives two items. A leading
        // separator gives an empty first item, which is skipped below.
        String[] items = text == null ? new String[0] : text.split("[\\s,]+");
        for (int i = 0; i < items.length; i++) {
            // Only an item with a hyphen is tried as a range. A null from exfoliate keeps the item
            // as written.
            AccessionPoint[] points = items[i].indexOf('-') < 0 ? null : AccessionRange.exfoliate(items[i]);
            if (points == null) {
                if (items[i].length() > 0) {
                    accessions.add(items[i]);
                }
            } else {
                for (int j = 0; j < points.length; j++) {
                    accessions.add(points[j].toString());
                }
            }
        }
        return accessions;
    }
}
