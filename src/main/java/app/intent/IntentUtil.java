package app.intent;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.blankj.utilcode.util.Utils;

/**
 * Tells whether an installed app can handle an intent.
 */
public final class IntentUtil {

    private IntentUtil() {
    }

    public static boolean isIntentAvailable(Intent intent) {
        PackageManager packageManager = Utils.getApp().getPackageManager();
        return !packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
