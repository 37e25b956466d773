/*
 * Shows toasts through ToastHelper, only on the main thread. A call from another thread logs a
 * stack trace and reposts the same request to the main thread, where it is shown directly. The
 * resource variants first resolve the string through the application context.
 */
package app.manager;

import android.util.Log;

import app.error2.Logger;

import service.ServiceLocator;

import toast.ToastHelper;

import utils.MainThreadHelper;

public class ToastManager {

    public static final String TAG = "m";
    public static ToastManager instance;

    public static ToastManager getInstance() {
        if (instance == null) {
            instance = new ToastManager();
        }
        return instance;
    }

    private void retryShowText(String text) {
        showText(text);
    }

    private void retryShowTextWithLog(String text) {
        showTextWithLog(text);
    }

    public final void showToastNow(String text) {
        ToastHelper.show(text);
    }

    public void showTextRes(int res) {
        showText(com.blankj.utilcode.util.Utils.getApp().getString(res));
    }

    public void showText(String text) {
        // Logs a stack trace when the text matches an RxJava mapper error message, so the code
        // that produced that toast can be found.
        if (text != null && text.contains("The mapper function")) {
            Log.e("Trace", "Detect RxJava Error!", new Throwable());
        }

        if (!MainThreadHelper.isMainThread()) {
            ServiceLocator.get(Logger.class).error(TAG, "toast not main thread", new Throwable());
            MainThreadHelper.runOnMainThread(() -> retryShowText(text));
        } else {
            showToastNow(text);
        }
    }

    public void showTextResWithLog(int res) {
        showTextWithLog(com.blankj.utilcode.util.Utils.getApp().getString(res));
    }

    public void showTextWithLog(String text) {
        if (!MainThreadHelper.isMainThread()) {
            // Unlike showText, this logs only a logcat warning instead of an error through Logger.
            Log.w(TAG, "toast not main thread", new Throwable());
            MainThreadHelper.runOnMainThread(() -> retryShowTextWithLog(text));
        } else {
            showToastNow(text);
        }
    }
}
