// Stand-in for the Reyun TrackingIO SDK (com.reyun.tracking), an install/attribution tracker that
// reports to Reyun's servers. The stand-in keeps its settings locally, collects no device id and
// sends nothing: registration and login events are only written to the debug log when debug mode
// is on.
package com.reyun.tracking.sdk;

import android.content.Context;
import android.util.Log;

public class Tracking {
    private static final String TAG = "Tracking";
    private static boolean debugMode;
    private static InitParameters parameters;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void initWithKeyAndChannelId(Context context, InitParameters initParameters) {
        parameters = initParameters;
        log("init appKey=" + (initParameters == null ? null : initParameters.appKey));
    }

    public static void setRegisterWithAccountID(String accountId) {
        log("register " + accountId + " not sent");
    }

    public static void setLoginSuccessBusiness(String accountId) {
        log("login " + accountId + " not sent");
    }

    private static void log(String message) {
        if (debugMode) {
            Log.d(TAG, message);
        }
    }
}
