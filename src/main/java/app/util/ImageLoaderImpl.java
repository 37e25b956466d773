/*
 * Adapts the picture selector's ImageEngine interface to Glide and the app's ImageLoader, with one
 * shared instance from getInstance. The full-size preview loader picks between a plain ImageView
 * and a SubsamplingScaleImageView by the decoded bitmap's proportions and drives the selector's
 * loading indicator from the Glide target's callbacks. Folder and grid loads are one-shot Glide
 * requests with fixed target sizes.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.luck.picture.lib.tools.MediaUtils;

/**
 * des: 提供相册加载 适配
 */

public class ImageLoaderImpl implements ImageEngine {
    public static ImageLoaderImpl instance;

    public static ImageLoaderImpl getInstance() {
        if (instance == null) {
            instance = new ImageLoaderImpl();
        }
        return instance;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        // The target's callbacks toggle the selector's loading indicator: shown when loading
        // starts, hidden on success or failure.
        ImageLoader.getInstance().loadIntoTargetSized(context, url, 0, 0, new ImageViewTarget(imageView) {
            @Override
            public void setResource(Object resource) {
                // Relies on the loader delivering a Bitmap; any other resource type fails this
                // cast.
                showBitmap((Bitmap) resource);
            }

            public void showBitmap(Bitmap bitmap) {
                if (callback != null) {
                    callback.onHideLoading();
                }
                // A null bitmap leaves both views as they were; the loading indicator has already
                // been hidden above.
                if (bitmap != null) {
                    // Exactly one of the two views ends up visible, chosen by MediaUtils.isLongImg
                    // from the bitmap's width and height.
                    final boolean longImage = MediaUtils.isLongImg(bitmap.getWidth(), bitmap.getHeight());
                    longImageView.setVisibility(longImage ? View.VISIBLE : View.GONE);
                    imageView.setVisibility(longImage ? View.GONE : View.VISIBLE);
                    if (longImage) {
                        longImageView.setQuickScaleEnabled(true);
                        longImageView.setZoomEnabled(true);
                        longImageView.setPanEnabled(true);
                        longImageView.setDoubleTapZoomDuration(100);
                        longImageView.setMinimumScaleType(2);
                        longImageView.setDoubleTapZoomDpi(2);
                        longImageView.setImage(ImageSource.cachedBitmap(bitmap), new ImageViewState(0.0F, new PointF(0.0F, 0.0F), 0));
                    } else {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if (callback != null) {
                    callback.onHideLoading();
                }
            }

            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                super.onLoadStarted(placeholder);
                if (callback != null) {
                    callback.onShowLoading();
                }
            }
        });
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        // sizeMultiplier(0.5f) scales the 180 by 180 override, so Glide requests about 90 by 90
        // pixels before center-cropping.
        Glide.with(context).asBitmap().load(url).override(180, 180).centerCrop().sizeMultiplier(0.5f).into(new BitmapImageViewTarget(imageView) {
            @Override
            public void setResource(Bitmap resource) {
                final RoundedBitmapDrawable circleDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                // The radius is in pixels, so the corners are rounded by 8 px on every screen
                // density.
                circleDrawable.setCornerRadius(8.0F);
                imageView.setImageDrawable(circleDrawable);
            }
        });
    }


    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        ImageLoader.getInstance().loadPath(context, url, imageView, 0, null);
    }

    @Override
    public void loadGridImage(Context context, String path, ImageView imageView) {
        // Grid thumbnails are requested at 200 by 200 pixels and center-cropped, with no rounded
        // corners, unlike folder covers.
        Glide.with(context)
                .load(path)
                .override(200, 200)
                .centerCrop()
                .into(imageView);
    }
}
