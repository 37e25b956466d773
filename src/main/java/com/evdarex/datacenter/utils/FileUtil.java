package com.evdarex.datacenter.utils;

import android.util.Log;

import java.io.IOException;

public class FileUtil {
    private static final String TAG = FileUtil.class.getSimpleName();

    /**
     * Runs chmod on the file; mode is written as its octal digits, e.g. 644. Returns whether the
     * command succeeded.
     */
    public static boolean chmod(int mode, String path) {
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"chmod", String.valueOf(mode), path});
            return process.waitFor() == 0;
        } catch (IOException e) {
            Log.e(TAG, "chmod exception", e);
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }
}
