/*
 * Exposes one constant version string; interface fields are implicitly public, static and final.
 */
package tsunami.util.excel;

public interface ParserVersion {
    static final String PARSER_VERSION = "6.72";
}
