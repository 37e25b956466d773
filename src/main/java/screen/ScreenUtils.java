package screen;

import android.content.res.Resources;

import com.blankj.utilcode.util.Utils;

/**
 * Screen and status bar sizes in pixels.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenHeight() {
        return Utils.getApp().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The height of the system status bar, or 0 when the system does not give one.
     */
    public static int getStatusBarHeight() {
        Resources resources = Utils.getApp().getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
