package com.evdarex.sliao.util;

import android.widget.ImageView;

/**
 * Applies an ImageFilterUtil mode (3 = grey) to an image view.
 */
public final class ViewFilterUtil {
    private ViewFilterUtil() {
    }

    public static void applyFilter(ImageView imageView, int mode) {
        ImageFilterUtil.setFilter(imageView, mode);
    }
}
