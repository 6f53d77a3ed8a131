package dalbelio.action;

/**
 * Work that the window starts on a thread of its own.
 */
public interface Launchable extends Runnable {
}
