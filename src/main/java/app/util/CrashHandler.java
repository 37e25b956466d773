/*
 * Lazily creates one shared uncaught-exception handler. When it runs, it logs the throwable,
 * writes its stack trace to a timestamped file in the crash directory, closes every activity and
 * ends the process.
 */
package app.util;

import app.util2.StoragePaths;
import util.FileUtils;

/**
 * 名称: CrashHandler
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * object.
     */
    public static volatile CrashHandler instance;

    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Records the exception in the crash directory, then kills the process. The exception is
        // not passed to any other handler.
        android.util.Log.e("CrashHandler", "Uncaught exception in thread " + t.getName(), e);
        try {
            java.io.File dir = new java.io.File(String.valueOf(StoragePaths.getCrashDir()));
            // If the directory cannot be made, the PrintWriter constructor throws and the catch
            // below swallows it, so the shutdown steps still run.
            dir.mkdirs();
            java.io.PrintWriter pw = new java.io.PrintWriter(
                    new java.io.File(dir, "crash_" + System.currentTimeMillis() + ".txt"));
            try {
                e.printStackTrace(pw);
            } finally {
                pw.close();
            }
        } catch (Throwable ignored) {
        }
        com.blankj.utilcode.util.ActivityUtils.finishAllActivities();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
