// Stand-in for ZoomPreviewPicture (com.previewlibrary, github yangchaojiang/ZoomPreviewPicture, as forked by the app), not served by any registry.
package com.previewlibrary.enitity;

import android.graphics.Rect;
import android.os.Parcelable;

/** One picture (or video) of the preview: its url, its thumbnail's bounds on screen, its video url. */
public interface IThumbViewInfo extends Parcelable {
    String getUrl();

    Rect getBounds();

    String getVideoUrl();
}
