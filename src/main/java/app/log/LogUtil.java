/*
 * Adapts Android-style logging, an android.util.Log priority plus a tag and a message, onto a
 * single java.util.logging Logger: warn and error fix the priority, and log converts it through
 * toLevel before publishing.
 */
package app.log;

import android.util.Log;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class LogUtil {

    private static final Logger logger = Logger.getLogger(LogUtil.class.getName());

    private LogUtil() {

    }

    public static int warn(String tag, String msg) {
        return log(Log.WARN, tag, msg);
    }

    public static int error(String tag, String msg) {
        return log(Log.ERROR, tag, msg);
    }

    public static int log(int priority, String tag, String msg) {
        // The tag is passed as the record's source class and the source method is null; the
        // constant 1 is returned whether or not the level was enabled.
        logger.logp(toLevel(priority), tag, null, msg);
        return 1;
    }

    private static Level toLevel(int priority) {
        switch (priority) {
            case Log.ERROR:
                return Level.SEVERE;
            case Log.WARN:
                return Level.WARNING;
            case Log.INFO:
                return Level.INFO;
            case Log.DEBUG:
                return Level.FINEST;
            case Log.VERBOSE:
                return Level.ALL;
            case Log.ASSERT:
                return Level.ALL;
            default:
                return Level.WARNING;
        }
    }
}
