package display;

import android.util.DisplayMetrics;

import com.blankj.utilcode.util.Utils;

/**
 * Sizes for showing images: the screen size, and the size full-screen previews are cropped to.
 */
public final class ImageOptions {

    private ImageOptions() {
    }

    private static DisplayMetrics metrics() {
        return Utils.getApp().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /**
     * The width a previewed image is cropped to: the screen width.
     */
    public static int getWidth() {
        return getScreenWidth();
    }

    public static int getHeight() {
        return getScreenHeight();
    }
}
