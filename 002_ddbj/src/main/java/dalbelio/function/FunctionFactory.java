package dalbelio.function;

import jp.co.hitachi_sk.hskbio.parameters.ParamDefSet;
import dalbelio.ui.UIFacade;

/**
 * Makes one kind of function, and says what it is called, which parameters it takes
 * ("Accessions" and the given ones) and whether it can be rolled back (the functions that change
 * data).
 */
public abstract class FunctionFactory {

    protected final UIFacade ui;

    private final String functionName;

    private final boolean rollbackSupported;

    private final String[] paramNames;

    protected FunctionFactory(UIFacade ui, String functionName, boolean rollbackSupported) {
        this(ui, functionName, rollbackSupported, new String[0]);
    }

    protected FunctionFactory(UIFacade ui, String functionName, boolean rollbackSupported, String[] paramNames) {
        this.ui = ui;
        this.functionName = functionName;
        this.rollbackSupported = rollbackSupported;
        this.paramNames = paramNames;
    }

    public String getFunctionName() {
        return functionName;
    }

    public boolean isRollbackSupported() {
        return rollbackSupported;
    }

    /** "Accessions" and the other parameters; a date must be YYYY-MM-DD, a position a number from 1. */
    public ParamDefSet createParamDefs() {
        ParamDefSet defs = new ParamDefSet();
        // Accessions has no pattern, and it comes before every other parameter.
        defs.addParamDef("Accessions", null);
        for (int i = 0; i < paramNames.length; i++) {
            // The pattern follows the name. A name holding YYYY-MM-DD takes 4-2-2 digits. Position
            // takes 1 up to 999999999, nine digits at most, so that it fits an int.
            String pattern = paramNames[i].indexOf("YYYY-MM-DD") >= 0 ? "\\d{4}-\\d{2}-\\d{2}"
                    : paramNames[i].equals("Position") ? "[1-9][0-9]{0,8}" : null;
            defs.addParamDef(paramNames[i], pattern);
        }
        return defs;
    }

    public abstract Function createFunction();
}
