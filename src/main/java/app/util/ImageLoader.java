/*
 * Loads images with Glide into ImageViews, view backgrounds, standalone wrapper drawables or
 * caller-supplied targets. Sources can be remote urls rewritten by the PathResolver service, raw
 * paths, drawable resources or base64 text. Most load methods follow the same steps: check that
 * the context or fragment is still usable, handle an empty url by showing the placeholder and
 * failing the callback, clear the view's earlier request, then start a request whose target
 * forwards Glide's events to an optional LoadCallback. A LoadCallback reports at most once. The
 * shared instance comes from getInstance, and its mutable placeholder field is read by loadAvatar
 * and loadThumbnail.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import utils.ResourceUtil;
import app.config.PathResolver;
import res.ViewIds;
import service.ServiceLocator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import jp.wasabeef.glide.transformations.CropTransformation;

@SuppressWarnings("all")
public class ImageLoader {

    /**
     * A null activity counts as destroyed, so isContextValid rejects it. An activity that is
     * finishing is also treated as destroyed, so loads stop as soon as finish() has been called.
     */
    public static boolean isActivityDestroyed(Activity activity) {
        if (activity == null) {
            return true;
        }
        return activity.isFinishing() || activity.isDestroyed();
    }


    /**
     * Throws IllegalArgumentException on null. When a comma is present, only the segment after the
     * first comma is decoded, so "data:image/png;base64,XYZ" decodes just "XYZ". Base64.decode
     * throws IllegalArgumentException on malformed input; in loadBase64 that error reaches
     * printError.
     */
    public static byte[] decodeBase64(String base64Data) {
        if (base64Data == null) {
            throw new IllegalArgumentException("Base64 string is null");
        }

        // Drop a data-URI prefix such as "data:image/png;base64,"
        if (base64Data.contains(",")) {
            base64Data = base64Data.split(",")[1];
        }

        return Base64.decode(base64Data, Base64.DEFAULT);
    }

    /**
     * Serves as the error consumer in loadBase64. It only prints the stack trace, so a failed
     * decode leaves the ImageView as it was and no placeholder is shown.
     */
    public static void printError(Throwable err) {
        err.printStackTrace();
    }

    /**
     * Hands the encoded image bytes to Glide, which decodes them. The request is bound to the
     * view's own context rather than a passed-in one. There is no placeholder, no context-validity
     * check and no callback.
     */
    public static void loadBytesInto(ImageView imageView, byte[] b) {
        if (imageView.getContext() != null) {
            Glide.with(imageView.getContext()).load(b).into(imageView);
        }
    }


    /**
     * Holds the object returned by getInstance. Because it is public and non-final, assigning it
     * directly changes what later getInstance calls return.
     */
    public static ImageLoader instance;

    /**
     * Creates the instance on the first call. The constructor looks up PathResolver in
     * ServiceLocator at that moment, so the locator must already be able to supply it.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Target used by every ImageView load method here that takes a LoadCallback.
     * DrawableImageViewTarget places the drawable in the view, and this class adds a success or
     * failure report to the callback.
     */
    public static class DrawableTarget extends com.bumptech.glide.request.target.DrawableImageViewTarget {

        @Nullable
        public final LoadCallback callback;

        public DrawableTarget(ImageView view, @Nullable LoadCallback callback) {
            super(view);
            this.callback = callback;
        }

        @CallSuper
        public void notifyReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            super.onResourceReady(resource, transition);
            if (callback != null) {
                LoadCallback.succeed(callback);
            }
        }

        /**
         * Clearing is neither a success nor a failure, so no callback fires. A load that is
         * cleared, for example by a newer load on the same view, may leave its callback silent
         * forever.
         */
        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            super.onLoadCleared(placeholder);
        }

        /**
         * The view first shows the error drawable, which is the placeholder resource when options
         * were applied. Failure is then reported with code 0. Because LoadCallback reports only
         * once, nothing further reaches that callback after this.
         */
        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            if (callback != null) {
                LoadCallback.fail(callback, new LoadException(0, "glide load failed."));
            }
        }

        /**
         * Glide's ready event goes through notifyReady, so a subclass can hook the display step in
         * one place.
         */
        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            notifyReady(resource, transition);
        }

    }

    /**
     * A Drawable that is also its own Glide target. It can be returned to the caller before
     * loading ends, and it swaps its wrapped drawable for the placeholder, the error drawable or
     * the result as Glide calls back. It ignores lifecycle events and never waits for a size.
     */
    public static abstract class RequestDrawable extends DrawableWrapper implements Target<Drawable> {

        /**
         * Written by Glide through setRequest and read back through getRequest. When the same
         * object is passed to into again, Glide uses this value to find and clear the earlier
         * request on it.
         */
        @Nullable
        public Request request;

        public RequestDrawable(Drawable drawable) {
            super(drawable);
        }

        /**
         * The base version only swaps the wrapped drawable. The transition is ignored, so the
         * result appears with no animation.
         */
        public void showDrawable(Drawable drawable, @Nullable Transition<? super Drawable> transition) {
            setDrawable(drawable);
        }

        @Override
        public void onStart() {
            // no-op;
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            setDrawable(placeholder);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            setDrawable(errorDrawable);
        }

        /**
         * Glide calls this before fetching, so the wrapper shows the placeholder, which may be
         * null, until a result or error replaces it.
         */
        @Override
        public void onLoadStarted(@Nullable Drawable placeholder) {
            setDrawable(placeholder);
        }

        @Override
        public void onStop() {
            // no-op;
        }

        @Override
        public void onDestroy() {
            // no-op;
        }

        /**
         * Nothing to remove, because getSize answers at once and never keeps the callback.
         */
        @Override
        public final void removeCallback(SizeReadyCallback cb) {
            // no-op;
        }

        @Override
        public final void setRequest(@Nullable Request rq) {
            this.request = rq;
        }

        @Override
        public final Request getRequest() {
            return request;
        }

        /**
         * Reports SIZE_ORIGINAL for both sides, so Glide does not downscale to a view size. Any
         * sizing of the image comes only from the url built by buildResizedUrl.
         */
        @Override
        public final void getSize(SizeReadyCallback cb) {
            cb.onSizeReady(SIZE_ORIGINAL, SIZE_ORIGINAL);
        }

    }

    /**
     * RequestDrawable that tells its optional callback about the outcome. loadDrawableWithScale
     * creates one and returns it to callers.
     */
    public static class CallbackDrawable extends RequestDrawable {

        @Nullable
        public final LoadCallback callback;

        public CallbackDrawable(Drawable drawable, @Nullable LoadCallback callback) {
            super(drawable);
            this.callback = callback;
        }

        /**
         * Calls super first so the wrapped drawable is already the result when onSuccess runs.
         */
        @Override
        public void showDrawable(Drawable drawable, @Nullable Transition<? super Drawable> transition) {
            super.showDrawable(drawable, transition);
            if (callback != null) {
                LoadCallback.succeed(callback);
            }
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            super.onLoadCleared(placeholder);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            // The error drawable, possibly null, becomes the wrapped drawable before failure is
            // reported with code 0.
            super.onLoadFailed(errorDrawable);
            if (callback != null) {
                LoadCallback.fail(callback, new LoadException(0, "glide load failed."));
            }
        }

        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            showDrawable(resource, transition);
        }

    }

    /**
     * Loads into a View's background instead of an ImageView's content. The CustomTarget
     * no-argument constructor requests SIZE_ORIGINAL. The target registers itself on the view
     * under ViewIds.targetTag so that cancelViewLoad can find and clear it later.
     */
    public static class BackgroundTarget extends com.bumptech.glide.request.target.CustomTarget<Drawable> {

        public final View view;

        @Nullable
        public final LoadCallback callback;

        public BackgroundTarget(View view, @Nullable LoadCallback callback) {
            // The tag is set when the target is built, before the load starts, so a cancelViewLoad
            // issued while the load is still pending already finds this target.
            view.setTag(ViewIds.targetTag, this);
            this.view = view;
            this.callback = callback;
        }

        @CallSuper
        public void showDrawable(Drawable drawable, @Nullable Transition<? super Drawable> transition) {
            view.setBackground(drawable);
            if (callback != null) {
                LoadCallback.succeed(callback);
            }
        }

        @Override
        public void onLoadStarted(@Nullable Drawable placeholder) {
            super.onLoadStarted(placeholder);
            view.setBackground(placeholder);
        }


        /**
         * Glide calls this when the request is cleared. Removing the tag stops the view from
         * holding this finished target, so a later cancelViewLoad will not clear it a second time.
         */
        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            view.setBackground(placeholder);
            view.setTag(ViewIds.targetTag, null);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            // The view shows the error drawable as its background, which may be null and would
            // then remove the background, before failure is reported.
            view.setBackground(errorDrawable);
            if (callback != null) {
                LoadCallback.fail(callback, new LoadException(0, "glide load failed."));
            }
        }

        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            showDrawable(resource, transition);
        }

    }

    /**
     * Resolved once in the constructor. Its buildResizedUrl, buildCropUrl and getThumbnailName
     * turn the caller's url into the model that Glide actually fetches.
     */
    public final PathResolver service;

    public ImageLoader() {
        this.service = ServiceLocator.get(PathResolver.class);
    }

    /**
     * Every failure raised in this class uses code 0, so only the message tells the cases apart:
     * context invalid, url empty, path empty or the Glide failure.
     */
    public static class LoadException extends Exception {
        public final int code;

        public LoadException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * Base class for load results. The notify methods are final, so subclasses cannot bypass the
     * one-report rule. If one callback object is passed to a second load, it stays silent, because
     * the first load already cleared its flag.
     */
    public static abstract class LoadCallback {

        // Each callback reports only its first result.
        private boolean mCanNotify = true;

        /**
         * Forwards to notifySuccess. fail below forwards to notifyFailed in the same way, so both
         * obey the one-report rule.
         */
        public static void succeed(LoadCallback call) {
            call.notifySuccess();
        }

        public static void fail(LoadCallback call, LoadException e) {
            call.notifyFailed(e);
        }

        /**
         * Whichever notify method runs first clears the flag. For example, failed then succeeded
         * delivers only onFailed.
         */
        public final void notifyFailed(@NonNull LoadException e) {
            if (mCanNotify) {
                mCanNotify = false;
                onFailed(e);
            }
        }

        public final void notifySuccess() {
            if (mCanNotify) {
                mCanNotify = false;
                onSuccess();
            }
        }

        public abstract void onSuccess();

        public abstract void onFailed(LoadException e);
    }


    /**
     * Resource id passed as the placeholder by loadAvatar and loadThumbnail. It starts at 0, which
     * means no placeholder options are applied. Since the instance is shared, setPlaceholder
     * changes it for every caller.
     */
    public int placeholder;

    /**
     * Width and height go to the transformation, not the url: loadSized(ctx, url, iv, 200, 100,
     * cb) requests buildResizedUrl(url, 0, 0, "fill") and applies CropTransformation(200, 100),
     * with no placeholder.
     */
    public void loadSized(Context context, String url, @Nullable ImageView imageView, int width, int height, @Nullable LoadCallback callback) {
        // With a placeholder of 0, an empty url leads loadWithOptions to call setImageResource(0)
        // on the view.
        loadWithOptions(context, url, imageView, 0, 0, 0, "fill", width, height, callback);
    }

    /**
     * Unlike loadSized, width and height go into the url through buildResizedUrl with "fill", and
     * no CropTransformation is applied.
     */
    public void loadSizedFill(Context context, String url, @Nullable ImageView imageView, int placeholder, int width, int height, @Nullable LoadCallback callback) {
        loadWithScale(context, url, imageView, placeholder, width, height, "fill", callback);
    }


    /**
     * Passes 0 for both sizes, so the url is built without dimensions and only the placeholder is
     * added.
     */
    public void loadPlaceholderFill(Context context, String url, @Nullable ImageView imageView, int placeholder, @Nullable LoadCallback callback) {
        loadWithScale(context, url, imageView, placeholder, 0, 0, "fill", callback);
    }

    /**
     * Builds the url with 0, 0 and "fill", and Glide crops the image to a circle on the device.
     * Unlike loadWithScale, an empty url only fails the callback and leaves the view untouched.
     */
    public void loadCircleImage(Context context, String url, @Nullable ImageView imageView, @Nullable LoadCallback callback) {
        if (!isContextValid(context)) {
            if (callback != null)
                LoadCallback.fail(callback, new LoadException(0, "Context invalid."));
            return;
        }
        if (TextUtils.isEmpty(url)) {
            if (callback != null)
                LoadCallback.fail(callback, new LoadException(0, "url empty"));
            return;
        }
        // Cancels any earlier request on this view, so a slower previous load cannot overwrite
        // this image when it finishes.
        clearImage(context, imageView);
        Glide.with(context)
                .load(service.buildResizedUrl(url, 0, 0, "fill"))
                .apply(RequestOptions.circleCropTransform())
                .into(new DrawableTarget(imageView, callback));
    }


    /**
     * Sequence shared by most url loads: check the context, handle an empty url, clear the view,
     * then load the rewritten url with or without placeholder options.
     */
    public void loadWithScale(Context context, String url, @Nullable ImageView imageView, int placeholderRsid, int loadWidth, int loadHeight, String resizeType, @Nullable LoadCallback callback) {
        if (!isContextValid(context)) {
            if (callback != null)
                LoadCallback.fail(callback, new LoadException(0, "Context invalid."));
            return;
        }
        if (TextUtils.isEmpty(url)) {
            // No request will run, so the placeholder is set here directly. The callback then
            // reports "url empty".
            imageView.setImageResource(placeholderRsid);
            if (callback != null)
                LoadCallback.fail(callback, new LoadException(0, "url empty"));
            return;
        }

        clearImage(context, imageView);

        // A nonzero id is used for the placeholder, the fallback and the error drawable, so the
        // same image shows while loading, when the model is null and on failure. When the id is 0,
        // no options are applied.
        if (placeholderRsid != 0) {
            RequestOptions options = RequestOptions.placeholderOf(placeholderRsid)
                    .fallback(placeholderRsid)
                    .error(placeholderRsid);
            Glide.with(context)
                    .load(service.buildResizedUrl(url, loadWidth, loadHeight, resizeType))
                    .apply(options)
                    .into(new DrawableTarget(imageView, callback));
        } else {
            Glide.with(context)
                    .load(service.buildResizedUrl(url, loadWidth, loadHeight, resizeType))
                    .into(new DrawableTarget(imageView, callback));
        }
    }


    public void loadPathDefault(Context context, String path, @Nullable ImageView imageView, @Nullable LoadCallback callback) {
        loadPath(context, path, imageView, 0, callback);
    }


    /**
     * The path goes to Glide as given, with no service rewrite, so it must already be something
     * Glide can load from a String, such as a file path or a full url.
     */
    public void loadPath(Context context, String path, @Nullable ImageView imageView, int placeholderRsid, @Nullable LoadCallback callback) {
        if (!isContextValid(context)) {
            if (callback != null)
                LoadCallback.fail(callback, new LoadException(0, "Context invalid."));
            return;
        }
        if (TextUtils.isEmpty(path)) {
            imageView.setImageResource(placeholderRsid);
            if (callback != null)
                LoadCallback.fail(callback, new LoadException(0, "path empty"));
            return;
        }

        clearImage(context, imageView);

        if (placeholderRsid != 0) {
            RequestOptions options = RequestOptions.placeholderOf(placeholderRsid)
                    .fallback(placeholderRsid)
                    .error(placeholderRsid);
            Glide.with(context)
                    .load(path)
                    .apply(options)
                    .into(new DrawableTarget(imageView, callback));
        } else {
            Glide.with(context)
                    .load(path)
                    .into(new DrawableTarget(imageView, callback));
        }
    }


    /**
     * Fragment form of loadSizedFill: width and height go into the url with "fill".
     */
    public void loadFragmentSized(Fragment fragment, String url, @Nullable ImageView imageView, int placeholderRsid, int width, int height, @Nullable LoadCallback callback) {
        loadFragmentWithScale(fragment, url, imageView, placeholderRsid, width, height, "fill", callback);
    }

    /**
     * Glide.with(fragment) ties the request to the fragment's lifecycle. fragment.getContext() is
     * null for a detached fragment, so such a fragment fails with "Context invalid." and nothing
     * loads.
     */
    public void loadFragmentWithScale(Fragment fragment, String url, @Nullable ImageView imageView, int placeholderRsid, int loadWidth, int loadHeight, String resizeType, @Nullable LoadCallback callback) {
        if (!isContextValid(fragment.getContext())) {
            if (callback != null)
                LoadCallback.fail(callback, new LoadException(0, "Context invalid."));

            return;
        }
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeholderRsid);
            if (callback != null)
                LoadCallback.fail(callback, new LoadException(0, "url empty"));
            return;
        }
        // Clears through the same fragment-bound request manager that the new request will use.
        clearFragmentImage(fragment, imageView);

        if (placeholderRsid != 0) {
            RequestOptions options = RequestOptions.placeholderOf(placeholderRsid)
                    .fallback(placeholderRsid)
                    .error(placeholderRsid);
            Glide.with(fragment)
                    .load(service.buildResizedUrl(url, loadWidth, loadHeight, resizeType))
                    .apply(options)
                    .into(new DrawableTarget(imageView, callback));
        } else {
            Glide.with(fragment)
                    .load(service.buildResizedUrl(url, loadWidth, loadHeight, resizeType))
                    .into(new DrawableTarget(imageView, callback));
        }
    }

    /**
     * Fragment form of loadPath: the path is passed to Glide unchanged.
     */
    public void loadFragmentPath(Fragment fragment, String path, @Nullable ImageView imageView, int placeholderRsid, @Nullable LoadCallback callback) {
        if (!isContextValid(fragment.getContext())) {
            if (callback != null)
                LoadCallback.fail(callback, new LoadException(0, "Context invalid."));

            return;
        }
        if (TextUtils.isEmpty(path)) {
            imageView.setImageResource(placeholderRsid);
            if (callback != null)
                LoadCallback.fail(callback, new LoadException(0, "path empty"));
            return;
        }
        clearFragmentImage(fragment, imageView);

        if (placeholderRsid != 0) {
            RequestOptions options = RequestOptions.placeholderOf(placeholderRsid)
                    .fallback(placeholderRsid)
                    .error(placeholderRsid);
            Glide.with(fragment)
                    .load(path)
                    .apply(options)
                    .into(new DrawableTarget(imageView, callback));
        } else {
            Glide.with(fragment)
                    .load(path)
                    .into(new DrawableTarget(imageView, callback));
        }
    }


    /**
     * The url is rewritten by buildCropUrl with 0, 0. When the url is empty, the placeholder is
     * set as the view's background, not its image. The circle flag only adds dontAnimate, which
     * turns off Glide's transition.
     */
    public void loadFragmentEncoded(Fragment fragment, String url, @Nullable ImageView imageView, int placeholderRsid, boolean circle, @Nullable LoadCallback callback) {
        if (!isContextValid(fragment.getContext())) {
            if (callback != null)
                LoadCallback.fail(callback, new LoadException(0, "Context invalid."));

            return;
        }
        if (TextUtils.isEmpty(url)) {
            imageView.setBackgroundResource(placeholderRsid);
            if (callback != null)
                LoadCallback.fail(callback, new LoadException(0, "url empty"));
            return;
        }
        clearFragmentImage(fragment, imageView);

        // The builder is reassigned at each step because apply and dontAnimate return the builder
        // that must be used next.
        RequestBuilder<Drawable> request = Glide.with(fragment)
                .load(service.buildCropUrl(url, 0, 0));
        if (placeholderRsid != 0) {
            RequestOptions options = RequestOptions.placeholderOf(placeholderRsid)
                    .fallback(placeholderRsid)
                    .error(placeholderRsid);
            request = request.apply(options);
        }
        if (circle)
            request = request.dontAnimate();
        request.into(new DrawableTarget(imageView, callback));
    }


    /**
     * Same steps as loadFragmentEncoded, except the path reaches Glide without any service
     * rewrite.
     */
    public void loadFragmentPathCrop(Fragment fragment, String path, @Nullable ImageView imageView, int placeholderRsid, boolean circle, @Nullable LoadCallback callback) {
        if (!isContextValid(fragment.getContext())) {
            if (callback != null)
                LoadCallback.fail(callback, new LoadException(0, "Context invalid."));

            return;
        }
        if (TextUtils.isEmpty(path)) {
            imageView.setBackgroundResource(placeholderRsid);
            if (callback != null)
                LoadCallback.fail(callback, new LoadException(0, "path empty"));
            return;
        }
        clearFragmentImage(fragment, imageView);

        RequestBuilder<Drawable> request = Glide.with(fragment)
                .load(path);
        if (placeholderRsid != 0) {
            RequestOptions options = RequestOptions.placeholderOf(placeholderRsid)
                    .fallback(placeholderRsid)
                    .error(placeholderRsid);
            request = request.apply(options);
        }
        if (circle)
            request = request.dontAnimate();
        request.into(new DrawableTarget(imageView, callback));
    }


    /**
     * Passes 0, 0 and "fill", so the url is built without dimensions.
     */
    public void loadFragment(Fragment fragment, String url, @Nullable ImageView imageView, int placeholderRsid, @Nullable LoadCallback callback) {
        loadFragmentWithScale(fragment, url, imageView, placeholderRsid, 0, 0, "fill", callback);
    }


    /**
     * The model Glide loads is whatever service.getThumbnailName returns for the url, with no size
     * or resize type.
     */
    public void loadEncodedUrl(Context context, String url, @Nullable ImageView imageView, int placeholderRsid, @Nullable LoadCallback callback) {
        if (!isContextValid(context)) {
            if (callback != null)
                LoadCallback.fail(callback, new LoadException(0, "Context invalid."));
            return;
        }
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeholderRsid);
            if (callback != null)
                LoadCallback.fail(callback, new LoadException(0, "url empty"));
            return;
        }
        clearImage(context, imageView);

        if (placeholderRsid != 0) {
            RequestOptions options = RequestOptions.placeholderOf(placeholderRsid)
                    .fallback(placeholderRsid)
                    .error(placeholderRsid);
            Glide.with(context)
                    .load(service.getThumbnailName(url))
                    .apply(options)
                    .into(new DrawableTarget(imageView, callback));
        } else {
            Glide.with(context)
                    .load(service.getThumbnailName(url))
                    .into(new DrawableTarget(imageView, callback));
        }
    }


    /**
     * Pauses the requests of the fragment's request manager, as happens when the fragment stops.
     * They resume when that manager's onStart runs again.
     */
    public void stopLoading(Fragment fragment) {
        Glide.with(fragment).onStop();
    }

    /**
     * Only later calls of loadAvatar and loadThumbnail see the new value. Loads already started
     * keep the options they were built with.
     */
    public void setPlaceholder(int placeholder) {
        this.placeholder = placeholder;
    }


    /**
     * Clears only a Glide Target stored under ViewIds.targetTag, which BackgroundTarget puts
     * there. A missing tag or a tag of any other type fails the instanceof check and is ignored.
     */
    public void cancelViewLoad(Context context, View target) {
        if (!isContextValid(context))
            return;
        // 获取之前注入的target
        Object targetTag = target.getTag(ViewIds.targetTag);
        // 如果之前注入过且属性值有效
        if (targetTag instanceof Target)
            Glide.with(context)
                    .clear((Target) targetTag);
    }

    /**
     * Cancels the view's current Glide request and lets Glide release its resource. Nothing
     * happens when the context is no longer valid.
     */
    public void clearImage(Context context, ImageView imageView) {
        if (!isContextValid(context))
            return;
        Glide.with(context)
                .clear(imageView);
    }

    public void clearFragmentImage(Fragment fragment, ImageView imageView) {
        if (!isContextValid(fragment.getContext()))
            return;
        Glide.with(fragment)
                .clear(imageView);
    }


    /**
     * Glide requires clearMemory to be called on the main thread. It empties the memory cache and
     * bitmap pool, not the disk cache.
     */
    public void clearMemory(Context context) {
        Glide.get(context).clearMemory();
    }


    /**
     * Chain of defaults: no size here, then "fill" in loadDrawable, then the real work in
     * loadDrawableWithScale.
     */
    public RequestDrawable loadDrawableDefault(Context context, String url, int placeholderRsid, @Nullable LoadCallback callback) {
        return loadDrawable(context, url, placeholderRsid, 0, 0, callback);
    }

    public RequestDrawable loadDrawable(Context context, String url, int placeholderRsid, int imageWidth, int imageHeight, @Nullable LoadCallback callback) {
        return loadDrawableWithScale(context, url, placeholderRsid, imageWidth, imageHeight, "fill", callback);
    }

    /**
     * loadWidth and loadHeight shape the requested url; setWidth and setHeight go only to
     * CropTransformation.
     */
    public void loadWithOptions(Context context, String url, @Nullable ImageView imageView, int placeholderRsid, int loadWidth, int loadHeight, String resizeType, int setWidth, int setHeight, @Nullable LoadCallback callback) {
        // Same steps as loadWithScale, except that CropTransformation is added after the url is
        // resized.
        if (!isContextValid(context)) {
            if (callback != null)
                LoadCallback.fail(callback, new LoadException(0, "Context invalid."));

            return;
        }

        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeholderRsid);
            if (callback != null)
                LoadCallback.fail(callback, new LoadException(0, "url empty"));
            return;
        }

        clearImage(context, imageView);

        if (placeholderRsid != 0) {
            RequestOptions options = RequestOptions.placeholderOf(placeholderRsid)
                    .fallback(placeholderRsid)
                    .error(placeholderRsid);
            Glide.with(context)
                    .load(service.buildResizedUrl(url, loadWidth, loadHeight, resizeType))
                    .transform(new CropTransformation(setWidth, setHeight))
                    .apply(options)
                    .into(new DrawableTarget(imageView, callback));
        } else {
            Glide.with(context)
                    .load(service.buildResizedUrl(url, loadWidth, loadHeight, resizeType))
                    .transform(new CropTransformation(setWidth, setHeight))
                    .into(new DrawableTarget(imageView, callback));
        }
    }

    /**
     * The CallbackDrawable is built before any check, so the caller always gets a drawable back.
     * With an invalid context or an empty url it simply keeps the placeholder, or nothing when the
     * id is 0. The callback fails in those cases. Because getSize reports the original size, the
     * url parameters are the only scaling.
     */
    public RequestDrawable loadDrawableWithScale(Context context, String url, int placeholderResId, int imageWidth, int imageHeight, String resizeType, @Nullable LoadCallback callback) {

        CallbackDrawable drawable;

        if (placeholderResId == 0) {
            drawable = new CallbackDrawable(null, callback);
        } else {
            Drawable placeholder = ResourceUtil.getDrawable(placeholderResId);
            drawable = new CallbackDrawable(placeholder, callback);
        }

        if (!isContextValid(context)) {
            if (callback != null)
                LoadCallback.fail(callback, new LoadException(0, "Context invalid."));

            return drawable;
        }

        if (TextUtils.isEmpty(url)) {
            if (callback != null)
                LoadCallback.fail(callback, new LoadException(0, "url empty"));
            return drawable;
        }

        // The drawable is its own target, so Glide swaps its wrapped drawable as the load
        // progresses. The caller must attach the returned drawable somewhere to see it.
        Glide.with(context)
                .asDrawable()
                .load(service.buildResizedUrl(url, imageWidth, imageHeight, resizeType))
                .into(drawable);

        return drawable;
    }

    public void loadIntoTargetSized(Context context, String url, int imageWidth, int imageHeight, Target target) {
        loadIntoTarget(context, url, imageWidth, imageHeight, "fill", target);
    }

    /**
     * The request is made with asBitmap, so the target must accept a Bitmap. An invalid context or
     * an empty url returns silently, and the target gets no call at all.
     */
    public void loadIntoTarget(Context context, String url, int imageWidth, int imageHeight, String resizeType, Target target) {
        if (!isContextValid(context))
            return;

        if (TextUtils.isEmpty(url))
            return;

        Glide.with(context)
                .asBitmap()
                .load(service.buildResizedUrl(url, imageWidth, imageHeight, resizeType))
                .into(target);
    }

    /**
     * Null is invalid, and an Activity is invalid once it is finishing or destroyed. The Activity
     * branch must come first, because an Activity is also a ContextWrapper. A wrapper is checked
     * only when its direct base is an Activity, so any other context, such as the application
     * context, counts as valid.
     */
    public final boolean isContextValid(Context context) {
        boolean isValid = true;
        if (context == null) {
            isValid = false;
        } else if (context instanceof Activity) {
            isValid = !isActivityDestroyed((Activity) context);
        } else if (context instanceof ContextWrapper) {
            final ContextWrapper wrapper = (ContextWrapper) context;
            if (wrapper.getBaseContext() != null && wrapper.getBaseContext() instanceof Activity) {
                isValid = !isActivityDestroyed((Activity) wrapper.getBaseContext());
            }
        }
        return isValid;
    }

    public void loadAvatar(Context context, String url, @Nullable ImageView imageView, @Nullable LoadCallback callback) {
        // The size is DensityUtils.dp2px(120.0F) on both sides, sent in the url with "fill", and
        // the shared placeholder field is used.
        loadSizedFill(context, url, imageView, placeholder, DensityUtils.dp2px(120.0F), DensityUtils.dp2px(120.0F), callback);
    }

    public void loadThumbnail(Context context, String url, @Nullable ImageView imageView, @Nullable LoadCallback callback) {
        // The url is sized to dp2px(120.0F) on both sides with "fill", and CropTransformation(4,
        // 8) then crops the decoded image to 4 pixels wide and 8 high.
        loadWithOptions(context, url, imageView, placeholder, DensityUtils.dp2px(120.0F), DensityUtils.dp2px(120.0F), "fill", 4, 8, callback);
    }

    /**
     * Loads a resource id through Glide into the view. There is no empty check and no placeholder,
     * because the id itself is the image.
     */
    public void loadResource(Context context, int resId, @Nullable ImageView imageView, @Nullable LoadCallback callback) {
        if (!isContextValid(context)) {
            if (callback != null)
                LoadCallback.fail(callback, new LoadException(0, "Context invalid."));
            return;
        }
        clearImage(context, imageView);
        Glide.with(context)
                .load(resId)
                .into(new DrawableTarget(imageView, callback));
    }

    public void loadResourceToView(Context context, @DrawableRes int resId, @NonNull final View target, @Nullable LoadCallback callback) {
        if (!isContextValid(context)) {
            if (callback != null)
                LoadCallback.fail(callback, new LoadException(0, "Context invalid."));
            return;
        }

        // Clears a BackgroundTarget left on this view by an earlier call, so its late result
        // cannot replace the new background.
        cancelViewLoad(context, target);

        Glide.with(context)
                .load(resId)
                .into(new BackgroundTarget(target, callback));
    }


    /**
     * Decoding runs on the computation scheduler, and the bytes are handed to Glide on the main
     * thread. Disposing the returned Disposable before delivery stops the image from being set. A
     * decode error goes to printError, and the view is left unchanged.
     */
    public Disposable loadBase64(ImageView imageView, String base64) {
        return Single.fromCallable(() -> decodeBase64(base64))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((bytes) -> loadBytesInto(imageView, bytes), ImageLoader::printError);
    }

}
