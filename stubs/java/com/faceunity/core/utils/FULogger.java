// Stand-in for the FaceUnity Nama SDK (com.faceunity.core): the SDK's logger, here Android's log.
package com.faceunity.core.utils;

import android.util.Log;

public class FULogger {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
