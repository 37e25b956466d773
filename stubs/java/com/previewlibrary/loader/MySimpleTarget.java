// Stand-in for ZoomPreviewPicture (com.previewlibrary, github yangchaojiang/ZoomPreviewPicture, as forked by the app), not served by any registry.
package com.previewlibrary.loader;

import android.graphics.drawable.Drawable;

/** Told by the image loader when a preview picture has loaded or failed. */
public interface MySimpleTarget {
    void onResourceReady();

    void onLoadFailed(Drawable errorDrawable);
}
