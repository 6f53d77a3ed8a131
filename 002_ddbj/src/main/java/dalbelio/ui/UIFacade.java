package dalbelio.ui;

import dalbelio.sql.SqlProcessor;

/**
 * What the actions and functions may do with their window.
 */
public interface UIFacade {

    FrameManager getFrameManager();

    void setRunning(Object status, boolean running);

    void statusChanged(Object status);

    void reportError(String msg, Throwable t);

    /** Asks for the login; null when the user cancels. */
    ConnectInfo getLoginInfo();

    SqlProcessor getProcessor();

    void setTableContents(Object[][] rows, Object[] columns);

    void setTextContents(String text);

    void addTextContents(String text);
}
