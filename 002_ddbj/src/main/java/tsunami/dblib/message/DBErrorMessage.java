/*
 * Holds one report as unchangeable fields; the constructor wraps the original and new values in a
 * private IRemoteData holder that gives each value with its type and size.
 */
package tsunami.dblib.message;

/**
 * What the connection manager tells its message handlers: a write that failed and was rolled
 * back (action 1) or a text that was cut to fit its column (action 2).
 */
public class DBErrorMessage {

    public static final int ROLLBACKED = 1;

    public static final int RESIZED = 2;

    /**
     * RecordElm uses 2 for a resized text and 4 for a rollback.
     */
    private final byte errorLevel;

    private final int action;

    private final String tableName;

    private final String columnName;

    private final Object primaryKey;

    private final IRemoteData sourceData;

    private final IRemoteData changedData;

    private final String[] messages;

    public DBErrorMessage(byte errorLevel, int action, String tableName, String columnName, Object primaryKey,
            Object sourceData, Object changedData, String[] messages) {
        this.errorLevel = errorLevel;
        this.action = action;
        this.tableName = tableName;
        this.columnName = columnName;
        this.primaryKey = primaryKey;
        // A null value stays null instead of being wrapped.
        this.sourceData = sourceData == null ? null : new Data(sourceData);
        this.changedData = changedData == null ? null : new Data(changedData);
        this.messages = messages;
    }

    public byte getErrorLevel() {
        return errorLevel;
    }

    public int getAction() {
        return action;
    }

    public String getTableName() {
        return tableName;
    }

    public String getColumnName() {
        return columnName;
    }

    public Object getPrimaryKey() {
        return primaryKey;
    }

    public IRemoteData getSourceData() {
        return sourceData;
    }

    public IRemoteData getChangedData() {
        return changedData;
    }

    /** The database's own messages, or null. */
    public String[] getMessages() {
        return messages;
    }

    private static class Data implements IRemoteData {

        private final Object data;

        Data(Object data) {
            this.data = data;
        }

        public Object getData() {
            return data;
        }

        public Class getDataType() {
            // A byte array reports Byte.class as its type; any other value reports its own class.
            return data instanceof byte[] ? Byte.class : data.getClass();
        }

        public Long getDataSize() {
            // Size is the byte count of a byte array, or else the length of toString(): a
            // 12-character String gives 12, and the Integer 42 gives 2.
            return new Long(data instanceof byte[] ? ((byte[]) data).length : data.toString().length());
        }
    }
}
