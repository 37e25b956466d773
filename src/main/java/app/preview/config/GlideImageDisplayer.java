/*
 * Adapts the preview library's IZoomMediaLoader to the app's ImageLoader singleton. The lifecycle
 * calls pass straight through to ImageLoader. Each display call picks a loader method by whether
 * the string is an HTTP URL, then passes the outcome on to the library's MySimpleTarget. On
 * failure the view first gets a fixed placeholder image, and then the listener is told with a null
 * drawable.
 */
package app.preview.config;

import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.xinuo.qiyu.R;

import app.util.ImageLoader;

import com.previewlibrary.loader.IZoomMediaLoader;
import com.previewlibrary.loader.MySimpleTarget;

import app.util2.LinkPatterns;

public class GlideImageDisplayer implements IZoomMediaLoader {
    /**
     * Shared instance, created lazily by getInstance. It holds no state of its own, so any
     * instance would behave the same.
     */
    public static GlideImageDisplayer instance;

    public static GlideImageDisplayer getInstance() {
        if (instance == null) {
            instance = new GlideImageDisplayer();
        }
        return instance;
    }

    @Override
    public void onStop(Fragment fragment) {
        ImageLoader.getInstance().stopLoading(fragment);
    }

    @Override
    public void clearMemory(Context context) {
        ImageLoader.getInstance().clearMemory(context);
    }

    @Override
    public void displayImage(final Fragment fragment, String imageUrl, final ImageView view, final MySimpleTarget loadListener) {
        // HTTP links go through the URL loader. Any other string goes through the path loader with
        // the same callback.
        if (LinkPatterns.isHttpUrl(imageUrl)) {
            ImageLoader.getInstance().loadFragment(fragment, imageUrl, view, 0, new ImageLoader.LoadCallback() {
                @Override
                public void onSuccess() {
                    loadListener.onResourceReady();
                }

                @Override
                public void onFailed(ImageLoader.LoadException exception) {
                    // The placeholder is set before the listener hears of the failure, so whatever
                    // the listener does next finds the view already filled.
                    view.setImageResource(R.mipmap.app_today_star_moren);
                    loadListener.onLoadFailed(null);
                }
            });
        } else {
            ImageLoader.getInstance().loadFragmentPath(fragment, imageUrl, view, 0, new ImageLoader.LoadCallback() {
                @Override
                public void onSuccess() {
                    loadListener.onResourceReady();
                }

                @Override
                public void onFailed(ImageLoader.LoadException exception) {
                    view.setImageResource(R.mipmap.app_today_star_moren);
                    loadListener.onLoadFailed(null);
                }
            });
        }
    }

    @Override
    public void displayGifImage(final Fragment fragment, final String imageUrl, final ImageView view, final MySimpleTarget loadListener) {
        // This uses the same split as displayImage, but both branches call loader variants that
        // take an extra true flag. The failure handling is the same.
        if (LinkPatterns.isHttpUrl(imageUrl)) {
            ImageLoader.getInstance().loadFragmentEncoded(fragment, imageUrl, view, 0, true, new ImageLoader.LoadCallback() {
                @Override
                public void onSuccess() {
                    loadListener.onResourceReady();
                }

                @Override
                public void onFailed(ImageLoader.LoadException exception) {
                    view.setImageResource(R.mipmap.app_today_star_moren);
                    loadListener.onLoadFailed(null);
                }
            });
        } else {
            // Non-HTTP strings here use the crop path variant rather than the plain path loader
            // that still images use.
            ImageLoader.getInstance().loadFragmentPathCrop(fragment, imageUrl, view, 0, true, new ImageLoader.LoadCallback() {
                @Override
                public void onSuccess() {
                    loadListener.onResourceReady();
                }

                @Override
                public void onFailed(ImageLoader.LoadException exception) {
                    view.setImageResource(R.mipmap.app_today_star_moren);
                    loadListener.onLoadFailed(null);
                }
            });
        }
    }
}
