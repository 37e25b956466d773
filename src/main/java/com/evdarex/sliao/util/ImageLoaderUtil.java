package com.evdarex.sliao.util;

import android.widget.ImageView;

/**
 * Greys an image loaded into a view, e.g. a medal not yet gotten. mode is that of
 * ImageFilterUtil.setFilter (3 = grey).
 */
public final class ImageLoaderUtil {
    private ImageLoaderUtil() {
    }

    public static void loadGray(ImageView imageView, int mode) {
        ImageFilterUtil.setFilter(imageView, mode);
    }
}
