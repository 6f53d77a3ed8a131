package dalbelio.ui;

import dalbelio.action.Launchable;
import dalbelio.sql.SqlProcessor;

/**
 * What the actions and functions may do with their window.
 */
public interface UIFacade {

    FrameManager getFrameManager();

    void launch(Launchable launchable);

    void setRunning(Object status, boolean running);

    void statusChanged(Object status);

    void reportError(String msg, Throwable t);

    void reportMessage(Object msg);

    /** Asks for the login; null when the user cancels. */
    ConnectInfo getLoginInfo();

    SqlProcessor getProcessor();

    void setTableContents(Object[][] rows, Object[] columns);

    void setTextContents(String text);

    void addTextContents(String text);
}
