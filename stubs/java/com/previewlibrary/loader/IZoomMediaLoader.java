// Stand-in for ZoomPreviewPicture (com.previewlibrary, github yangchaojiang/ZoomPreviewPicture, as forked by the app), not served by any registry.
package com.previewlibrary.loader;

import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

/** The app's image loader for the preview pages. */
public interface IZoomMediaLoader {
    void displayImage(Fragment context, String path, ImageView imageView, MySimpleTarget simpleTarget);

    void displayGifImage(Fragment context, String path, ImageView imageView, MySimpleTarget simpleTarget);

    void onStop(Fragment context);

    void clearMemory(Context context);
}
