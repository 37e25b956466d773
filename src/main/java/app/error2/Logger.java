package app.error2;

import android.util.Log;

/**
 * Logging service, looked up in ServiceLocator.
 */
public interface Logger {

    void error(String tag, String message);

    void error(String tag, String message, Throwable cause);

    void info(String tag, String message);

    void v(String tag, String message);

    void w(String tag, String message);

    /**
     * Debug lines go straight to logcat; they need no registered Logger.
     */
    static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
