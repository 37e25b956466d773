package com.evdarex.sliao.util;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * Colour filters of image views. Mode 3 draws the image in grey (no saturation); mode 0, and any
 * other mode, removes the filter.
 */
public final class ImageFilterUtil {
    public static final int MODE_NONE = 0;
    public static final int MODE_GRAY = 3;

    private ImageFilterUtil() {
    }

    public static void setFilter(ImageView imageView, int mode) {
        if (imageView == null) {
            return;
        }
        if (mode == MODE_GRAY) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
        } else {
            imageView.clearColorFilter();
        }
    }
}
