// Stand-in for the QQ open SDK (com.tencent.open.utils): requests to QQ's open API. The QQ service
// is not available here, so every request answers through its listener that the network service is
// unavailable, on the main thread, and nothing is sent.
package com.tencent.open.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IRequestListener;

public class HttpUtils {

    public static void requestAsync(QQToken token, Context context, String url, Bundle params,
                                    String httpMethod, IRequestListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onNetworkUnavailableException(
                new NetworkUnavailableException("QQ service is not available")));
    }

    public static class NetworkUnavailableException extends Exception {
        public NetworkUnavailableException(String message) {
            super(message);
        }
    }

    public static class HttpStatusException extends Exception {
        public HttpStatusException(String message) {
            super(message);
        }
    }
}
