/*
 * Receives app status changes through the utilcode listener interface and writes one verbose log
 * line, naming the activity, each time the app moves to the foreground or to the background.
 */
package com.evdarex.sliao.util;

import android.app.Activity;

import com.blankj.utilcode.util.Utils;

import app.error2.Logger;
import service.ServiceLocator;

public class AppForegroundLogger implements Utils.OnAppStatusChangedListener {

    /**
     * The simple class name plus the suffix, giving "AppForegroundLoggerLifecycle".
     */
    public final static String TAG = AppForegroundLogger.class.getSimpleName() + "Lifecycle";

    public static AppForegroundLogger instance = null;
    public final Logger logger;

    public static AppForegroundLogger getInstance() {
        if (instance == null) {
            instance = new AppForegroundLogger();
        }
        return instance;
    }

    public AppForegroundLogger() {
        // Looked up once, when the instance is built, and reused for every event after that.
        this.logger = ServiceLocator.get(Logger.class);
    }

    @Override
    public void onForeground(Activity activity) {
        logger.v(TAG, "onForeground: " + activity);
    }

    @Override
    public void onBackground(Activity activity) {
        logger.v(TAG, "onBackground: " + activity);
    }
}
