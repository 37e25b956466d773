// Stand-in for the Tencent IM SDK (imsdk-plus): in-process implementation for this app.
package com.tencent.imsdk.message;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.imsdk.common.IMCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches message element files. An http(s) address is downloaded, any other address is read as a
 * local file (plain path or file:// URI) and copied to the save path. Results arrive on the main
 * thread.
 */
public class MessageCenter {
    public static final int ERR_INVALID_PARAMETERS = 6017;
    public static final int ERR_DOWNLOAD_FAILED = 6008;

    private static final MessageCenter sInstance = new MessageCenter();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static MessageCenter getInstance() {
        return sInstance;
    }

    public void getDownloadUrl(DownloadParam param, IMCallback<String> callback) {
        String url = param == null ? null : param.getDownloadUrl();
        if (TextUtils.isEmpty(url)) {
            callback.fail(ERR_INVALID_PARAMETERS, "no download url");
        } else {
            callback.success(url);
        }
    }

    public void downloadMessageElement(final DownloadParam param, final IMCallback<DownloadProgressInfo> progressCallback, final IMCallback completeCallback) {
        if (param == null || TextUtils.isEmpty(param.getDownloadUrl()) || TextUtils.isEmpty(param.getFileSavePath())) {
            completeCallback.fail(ERR_INVALID_PARAMETERS, "invalid download parameters");
            return;
        }
        new Thread(() -> {
            try {
                copy(param.getDownloadUrl(), new File(param.getFileSavePath()), progressCallback);
                mainHandler.post(() -> completeCallback.success(null));
            } catch (Exception e) {
                mainHandler.post(() -> completeCallback.fail(ERR_DOWNLOAD_FAILED, String.valueOf(e.getMessage())));
            }
        }, "imsdk-download").start();
    }

    private void copy(String source, File dest, final IMCallback<DownloadProgressInfo> progressCallback) throws Exception {
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in;
        long total;
        HttpURLConnection connection = null;
        if (source.startsWith("http://") || source.startsWith("https://")) {
            connection = (HttpURLConnection) new URL(source).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() / 100 != 2) {
                throw new Exception("http " + connection.getResponseCode());
            }
            total = connection.getContentLength();
            in = connection.getInputStream();
        } else {
            File file = new File(source.startsWith("file://") ? source.substring(7) : source);
            total = file.length();
            in = new FileInputStream(file);
        }
        try (InputStream input = in; OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            long done = 0;
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                if (progressCallback != null) {
                    final DownloadProgressInfo info = new DownloadProgressInfo(done, total);
                    mainHandler.post(() -> progressCallback.success(info));
                }
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
