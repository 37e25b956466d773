// Stand-in for the MSA OAID SDK (com.bun.miitmdid), which reads the advertising id through native
// vendor services. The stand-in reads no id: InitSdk answers at once that the device is not
// supported and never calls the listener.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    /** The result will come through the listener. */
    public static final int INIT_INFO_RESULT_DELAY = 1008614;
    /** The device gives no id. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
