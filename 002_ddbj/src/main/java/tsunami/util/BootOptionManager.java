package tsunami.util;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Reads options written as the id character, a letter and, for an option WITH_VALUE, its value
 * attached ("-Uname"). The table maps each option name ("-U") to its attribute.
 */
public class BootOptionManager {

    /** The option takes the text after its name as its value. */
    public static final String WITH_VALUE = "WITH_VALUE";

    private final Hashtable values = new Hashtable();

    private final List errOptions = new ArrayList();

    public BootOptionManager(char idCharactor, Hashtable idNames, String[] args) {
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            // The name is the first two characters, so "-Uname" gives "-U" and the value "name".
            String name = arg.length() >= 2 && arg.charAt(0) == idCharactor ? arg.substring(0, 2) : null;
            // Errors: a missing id character, a name not in the table, or a WITH_VALUE option with
            // nothing attached.
            if (name == null || !idNames.containsKey(name)
                    || (WITH_VALUE.equals(idNames.get(name)) && arg.length() == 2)) {
                errOptions.add(arg);
            } else {
                // An option given twice keeps its last value; a bare flag such as "-v" stores "".
                values.put(name, arg.substring(2));
            }
        }
    }

    /** The value of the option, or null when it was not given. */
    public String getOptionValue(String name) {
        return (String) values.get(name);
    }

    /** The arguments that are no option of the table, or lack their value. */
    public String[] getErrOptions() {
        return (String[]) errOptions.toArray(new String[errOptions.size()]);
    }
}
