/*
 * Adapts the Logger interface to the static LogWriter methods, passing tag, message and any cause
 * through unchanged; the short names v and w map to LogWriter.verbose and LogWriter.warn.
 */
package app.bootstrap;

import app.error2.Logger;

import app.log.LogWriter;

/**
 * Delegates logging to {@link LogWriter}.
 */
public class LogImpl implements Logger {

    public static LogImpl instance;

    /**
     * Created on the first call and returned as-is on every later call.
     */
    public static LogImpl getInstance() {
        if (instance == null) {
            instance = new LogImpl();
        }
        return instance;
    }

    @Override
    public void error(String tag, String message) {
        LogWriter.error(tag, message);
    }

    @Override
    public void info(String tag, String message) {
        LogWriter.info(tag, message);
    }

    @Override
    public void v(String tag, String message) {
        LogWriter.verbose(tag, message);
    }

    @Override
    public void w(String tag, String message) {
        LogWriter.warn(tag, message);
    }

    /**
     * This overload hands the Throwable to LogWriter along with tag and message.
     */
    @Override
    public void error(String tag, String message, Throwable cause) {
        LogWriter.error(tag, message, cause);
    }
}
