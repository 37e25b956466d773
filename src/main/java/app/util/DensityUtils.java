package app.util;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

/**
 * Converts between dp and pixels with the screen density. The methods without a context use
 * the application's resources.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dp2px(float dp) {
        return dp2pxWithContext(Utils.getApp(), dp);
    }

    public static int dp2pxWithContext(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int px2dp(float px) {
        float density = Utils.getApp().getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }
}
