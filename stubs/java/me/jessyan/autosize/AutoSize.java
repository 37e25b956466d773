// Stand-in for AndroidAutoSize (me.jessyan.autosize, github JessYanCoding/AndroidAutoSize 1.2.x), not served by any registry.
package me.jessyan.autosize;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import me.jessyan.autosize.internal.CancelAdapt;

/**
 * Scales the density so that the design width (in dp) spans the screen width, for the application
 * and each activity as it is created (activities that implement CancelAdapt keep the system values).
 */
public final class AutoSize {
    private static boolean initialized;

    private AutoSize() {
    }

    public static void checkAndInit(Application application) {
        if (initialized) {
            return;
        }
        initialized = true;
        AutoSizeConfig.getInstance().init(application);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (activity instanceof CancelAdapt) {
                    cancelAdapt(activity);
                } else {
                    autoConvertDensityOfGlobal(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static void autoConvertDensityOfGlobal(Activity activity) {
        autoConvertDensity(activity.getResources());
        Application application = AutoSizeConfig.getInstance().getApplication();
        if (application != null) {
            autoConvertDensity(application.getResources());
        }
    }

    /** Sets density, scaledDensity and densityDpi of these resources from the design width. */
    static void autoConvertDensity(Resources resources) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        if (config.getApplication() == null) {
            return;
        }
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int screenWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
        float density = screenWidth * 1.0f / config.getDesignWidthInDp();
        float fontScale = config.getInitScaledDensity() / config.getInitDensity();
        metrics.density = density;
        metrics.scaledDensity = density * fontScale;
        metrics.densityDpi = (int) (density * 160);
    }

    public static void cancelAdapt(Activity activity) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        if (config.getApplication() == null) {
            return;
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        metrics.density = config.getInitDensity();
        metrics.scaledDensity = config.getInitScaledDensity();
        metrics.densityDpi = config.getInitDensityDpi();
    }
}
