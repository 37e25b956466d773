package compat;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Permission checks for an activity.
 */
public final class ActivityPermissions {

    private ActivityPermissions() {
    }

    /**
     * Whether the permission is granted.
     */
    public static boolean check(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
