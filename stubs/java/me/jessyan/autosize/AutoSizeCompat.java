// Stand-in for AndroidAutoSize (me.jessyan.autosize, github JessYanCoding/AndroidAutoSize 1.2.x), not served by any registry.
package me.jessyan.autosize;

import android.content.res.Resources;

/** Re-applies the design-width density to resources that lost it (e.g. after a configuration change). */
public final class AutoSizeCompat {
    private AutoSizeCompat() {
    }

    public static void autoConvertDensityOfGlobal(Resources resources) {
        AutoSize.autoConvertDensity(resources);
    }
}
