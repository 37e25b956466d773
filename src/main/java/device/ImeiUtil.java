package device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.blankj.utilcode.util.Utils;

/**
 * The device's IMEI where the system still hands it out.
 */
public final class ImeiUtil {

    private ImeiUtil() {
    }

    /**
     * The IMEI, or "" without the phone permission, on Android 10 and later, or on devices
     * without telephony.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei() {
        TelephonyManager manager = (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) {
            return "";
        }
        try {
            String imei;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imei = manager.getImei();
            } else {
                imei = manager.getDeviceId();
            }
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }
}
