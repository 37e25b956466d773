/*
 * Static helpers for joining a base URL with a path, logging, MD5-derived keys, zero-padded time
 * strings and JSON array text. It also holds a lazily created scheduled executor that the whole
 * process shares.
 */
package app.util2;

import android.util.Log;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;

public abstract class CommonUtils {
    public static final String TAG = "ve.i";
    public static ScheduledExecutorService scheduler;

    public static Object identity(Object input) {
        return input;
    }

    public static String joinUrl(String baseUrl, String relativePath) {
        if (baseUrl == null || baseUrl.length() == 0 || LinkPatterns.isHttpUrl(relativePath)) {
            return relativePath;
        }
        if (relativePath.length() == 0) {
            return baseUrl;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(baseUrl);
        if (!baseUrl.endsWith("/")) {
            if (relativePath.startsWith("/")) {
                sb.append(relativePath);
            } else {
                sb.append("/");
                sb.append(relativePath);
            }
        } else if (relativePath.startsWith("/")) {
            sb.append(relativePath.substring(1));
        } else {
            sb.append(relativePath);
        }
        return sb.toString();
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }

    public static void printError(Throwable throwable) {
        throwable.printStackTrace();
    }

    public static String normalizeKey(String value) {
        // The MD5 hex string is lowercased so equal inputs always give identical keys.
        return com.blankj.utilcode.util.EncryptUtils.encryptMD5ToString(value).toLowerCase();
    }

    public static String formatTime(int hour, int minute, int second) {
        return NumberFormatter.format("%02d:%02d:%02d", Integer.valueOf(hour), Integer.valueOf(minute), Integer.valueOf(second));
    }

    public static ScheduledExecutorService getScheduler() {
        // Double-checked locking on the ScheduledExecutorService class object creates the pool
        // once, with a single core thread.
        if (scheduler == null) {
            synchronized (ScheduledExecutorService.class) {
                if (scheduler == null) {
                    scheduler = Executors.newScheduledThreadPool(1);
                }
            }
        }
        return scheduler;
    }

    public static String toJsonArray(List<String> items) {
        // Null and empty lists give an empty string rather than "[]".
        if (items == null || items.size() <= 0) {
            return "";
        }
        JSONArray array = new JSONArray();
        for (String item : items) {
            array.put(item);
        }
        return array.toString();
    }
}
