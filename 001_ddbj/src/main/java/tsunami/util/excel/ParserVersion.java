package tsunami.util.excel;

/**
 * Holds only the parser version constant, visible to every implementing class.
 */
public interface ParserVersion {
    /**
     * The parser version.
     */
    public static final String PARSER_VERSION = "6.71";
}
