package com.evdarex.datacenter.utils;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileIOUtil {
    private static final String TAG = FileIOUtil.class.getSimpleName();

    /**
     * Copies the whole input stream into the output stream and closes both. Returns false when
     * reading or writing fails.
     */
    public static boolean writeOSFromIS(OutputStream os, InputStream is) {
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            os.flush();
            return true;
        } catch (IOException e) {
            Log.e(TAG, "writeOSFromIS exception", e);
            return false;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                Log.e(TAG, "close input exception", e);
            }
            try {
                os.close();
            } catch (IOException e) {
                Log.e(TAG, "close output exception", e);
            }
        }
    }
}
