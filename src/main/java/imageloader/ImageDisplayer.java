/*
 * Contract for showing still and GIF images in an ImageView for a fragment, reporting the results
 * to a listener, plus lifecycle hooks.
 */
package imageloader;

import android.widget.ImageView;

import androidx.fragment.app.Fragment;

public interface ImageDisplayer extends ImageLifecycle{
    void displayImage(Fragment fragment, String imageUrl, ImageView view, ImageLoadListener loadListener);

    void displayGifImage(Fragment fragment, String imageUrl, ImageView view, ImageLoadListener loadListener);
}
