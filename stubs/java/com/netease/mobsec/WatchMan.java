// Stand-in for NetEase Yidun mobsec (WatchMan), an anti-fraud SDK with a native collector that
// uploads device data to NetEase. The stand-in collects and sends nothing: init answers 200 once
// it has kept the product number, and a token request answers that no token is available (empty
// token).
package com.netease.mobsec;

import android.content.Context;

public class WatchMan {
    public static final int CODE_OK = 200;
    public static final int CODE_NO_TOKEN = -1;

    private static String productNumber;

    public static void init(Context context, String productNumber, WatchManConf config, InitCallback callback) {
        WatchMan.productNumber = productNumber;
        if (callback != null) {
            callback.onResult(CODE_OK, "ok");
        }
    }

    public static void getTokenAsync(int timeout, GetTokenCallback callback) {
        if (callback == null) {
            return;
        }
        if (productNumber == null) {
            callback.onResult(CODE_NO_TOKEN, "not initialized", "");
        } else {
            callback.onResult(CODE_NO_TOKEN, "no device token available", "");
        }
    }
}
