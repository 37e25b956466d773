/*
 * Callbacks that tell a caller whether an image load finished or failed.
 */
package imageloader;

import android.graphics.drawable.Drawable;

public interface ImageLoadListener {
    void onResourceReady();

    void onLoadFailed(Drawable drawable);
}
