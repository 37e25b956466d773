package app.util;

import android.content.Context;
import android.os.Vibrator;

import com.blankj.utilcode.util.Utils;

/**
 * Vibrates the device with a pattern of off/on durations in milliseconds. repeat is the index in
 * the pattern to loop from, or -1 to play it once; cancel stops it.
 */
public final class VibratorUtils {

    private VibratorUtils() {
    }

    private static Vibrator getVibrator() {
        return (Vibrator) Utils.getApp().getSystemService(Context.VIBRATOR_SERVICE);
    }

    @SuppressWarnings("MissingPermission")
    public static void vibrate(long[] pattern, int repeat) {
        Vibrator vibrator = getVibrator();
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(pattern, repeat);
        }
    }

    @SuppressWarnings("MissingPermission")
    public static void cancel() {
        Vibrator vibrator = getVibrator();
        if (vibrator != null) {
            vibrator.cancel();
        }
    }
}
