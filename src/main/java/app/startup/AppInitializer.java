package app.startup;

import android.app.Application;

import me.jessyan.autosize.AutoSizeCompat;

/**
 * Runs after AutoSize has been initialised and configured: applies the configured design width
 * to the application's own resources, so views inflated from the application context are scaled too.
 */
public final class AppInitializer {
    private AppInitializer() {
    }

    public static void init(Application context) {
        AutoSizeCompat.autoConvertDensityOfGlobal(context.getResources());
    }
}
