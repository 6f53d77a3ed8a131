package ddbj.parser.agp;

/**
 * The columns of an AGP 2.0 line (counted from 0) and the values that they allow.
 */
public interface IAGPParserInformation {

    int COLUMN_COUNT = 9;

    int OBJECT_BEG = 1;

    int OBJECT_END = 2;

    int PART_NUMBER = 3;

    int COMPONENT_TYPE = 4;

    /** Component lines: component_id, component_beg, component_end, orientation. */
    int COMPONENT_ID = 5;

    int COMPONENT_BEG = 6;

    int COMPONENT_END = 7;

    int ORIENTATION = 8;

    /** Gap lines (N, U): gap_length, gap_type, linkage, linkage_evidence. */
    int GAP_LENGTH = 5;

    int GAP_TYPE = 6;

    int LINKAGE = 7;

    int LINKAGE_EVIDENCE = 8;

    /**
     * Shares no value with GAP_COMPONENT_TYPES, so a line is at most one kind.
     */
    String[] COMPONENT_TYPES = {"A", "D", "F", "G", "O", "P", "W"};

    String[] GAP_COMPONENT_TYPES = {"N", "U"};

    /** The length that every U gap has. */
    int UNKNOWN_GAP_LENGTH = 100;

    String[] ORIENTATIONS = {"+", "-", "?", "0", "na"};

    String[] GAP_TYPES = {"scaffold", "contig", "centromere", "short_arm", "heterochromatin", "telomere", "repeat",
        "contamination"};

    /** Gap types whose linkage must be yes; the others but repeat and contamination must be no. */
    String[] LINKED_GAP_TYPES = {"scaffold"};

    String[] EITHER_LINKAGE_GAP_TYPES = {"repeat", "contamination"};

    String[] LINKAGES = {"yes", "no"};

    /** Linkage evidence values; several are joined with ";". "na" is for linkage no. */
    String[] LINKAGE_EVIDENCES = {"paired-ends", "align_genus", "align_xgenus", "align_trnscpt", "within_clone",
        "clone_contig", "map", "strobe", "unspecified", "pcr", "proximity_ligation"};

    /**
     * Not among LINKAGE_EVIDENCES, so it can only stand alone, never joined with others by ";".
     */
    String NO_EVIDENCE = "na";
}
