package tsunami.dblib.message;

import tsunami.util.ErrorBuffer;
import tsunami.util.base.AppBase;

/**
 * Takes the connection manager's messages and writes them, as text lines, to the shared message
 * buffer.
 */
public class TextUIMessageHandler extends AppBase {

    public TextUIMessageHandler(String lineSeparator) {
    }

    protected ErrorBuffer makeNewErrBuf() {
        return new ErrorBuffer();
    }

    /**
     * Copies in order, so the header line stays ahead of the message's texts.
     */
    protected void copyToSharedErrBuf(ErrorBuffer errBuf) {
        for (int i = 0; i < errBuf.size(); i++) {
            addMessage(errBuf.getLevel(i), errBuf.getText(i));
        }
    }

    /** Handles one message; says whether it was handled. */
    public boolean sendMessage(DBErrorMessage message) {
        // The first line names where the message arose; its own texts follow at the same level.
        ErrorBuffer errBuf = makeNewErrBuf();
        errBuf.add(message.getErrorLevel(), "table " + message.getTableName() + ", column " + message.getColumnName()
                + ", action " + message.getAction());
        String[] messages = message.getMessages();
        // A null text list gives the header line alone.
        for (int i = 0; messages != null && i < messages.length; i++) {
            errBuf.add(message.getErrorLevel(), messages[i]);
        }
        copyToSharedErrBuf(errBuf);
        // Always true: every message is taken.
        return true;
    }
}
