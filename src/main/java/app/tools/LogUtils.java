package app.tools;

import android.util.Log;

public final class LogUtils {

    private LogUtils() {
    }

    public static void logError(Throwable error, String tag, String message) {
        Log.e(tag, message, error);
    }
}
