/*
 * Reports whether this app may post notifications, picking a check by platform version. On Android
 * O and later, it reflectively calls areNotificationsEnabledForPackage on the notification
 * manager's internal service, passing the package name and uid. Below O, it reflectively reads
 * OP_POST_NOTIFICATION and passes it to AppOpsManager.checkOpNoThrow. The two paths differ on
 * failure: a reflection error counts as enabled on the service path and as disabled on the AppOps
 * path.
 */
package com.evdarex.sliao.util;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class NotificationUtils {

    public static boolean isNotificationEnabledViaService(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        try {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // getService is not public API, so it is looked up with getDeclaredMethod and made
            // accessible before invoking.
            Method sService = mNotificationManager.getClass().getDeclaredMethod("getService");
            sService.setAccessible(true);

            Object sInstance = sService.invoke(mNotificationManager);
            Method areNotificationsEnabledForPackageAndroidN =
                    sInstance.getClass().getDeclaredMethod(
                            "areNotificationsEnabledForPackage",
                            String.class,
                            Integer.TYPE);
            areNotificationsEnabledForPackageAndroidN.setAccessible(true);
            return (boolean) areNotificationsEnabledForPackageAndroidN.invoke(sInstance, pkg, uid);
        } catch (Exception e) {
            // Any failure, including a missing method on the service object, reports notifications
            // as enabled.
            return true;
        }
    }

    public static boolean isNotificationEnabledViaAppOps(Context context) {
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class<?> appOpsClass = null;

        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

            // OP_POST_NOTIFICATION is read as a static field, so the object argument to get is
            // ignored.
            int value = (int) opPostNotificationValue.get(Integer.class);
            // Only MODE_ALLOWED counts as enabled; every other mode returns false.
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, so lookup or invocation failures report notifications
        // as disabled.
        return false;
    }

    public static boolean isNotificationEnabled(Context context) {
        // O and later use the service check; older versions use the AppOps check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return isNotificationEnabledViaService(context);
        }
        return isNotificationEnabledViaAppOps(context);
    }
}
