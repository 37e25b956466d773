package app.glide;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import com.bumptech.glide.request.RequestOptions;

/**
 * Each override calls the superclass method and narrows the result, so chained calls keep the
 * GlideOptions type. The casts hold only while each superclass call returns this object or a clone
 * of it. A plain superclass instance would throw ClassCastException.
 */
public final class GlideOptions extends RequestOptions {

    @Override
    public GlideOptions error(int value) {
        return (GlideOptions) super.error(value);
    }

    @Override
    public GlideOptions fallback(int value) {
        return (GlideOptions) super.fallback(value);
    }

    @Override
    public GlideOptions fitCenter() {
        return (GlideOptions) super.fitCenter();
    }

    @Override
    public GlideOptions optionalCenterCrop() {
        return (GlideOptions) super.optionalCenterCrop();
    }

    @Override
    public GlideOptions optionalCenterInside() {
        return (GlideOptions) super.optionalCenterInside();
    }

    @Override
    public GlideOptions optionalCircleCrop() {
        return (GlideOptions) super.optionalCircleCrop();
    }

    @Override
    public GlideOptions optionalFitCenter() {
        return (GlideOptions) super.optionalFitCenter();
    }

    @Override
    public GlideOptions override(int first, int second) {
        return (GlideOptions) super.override(first, second);
    }

    @Override
    public GlideOptions placeholder(int value) {
        return (GlideOptions) super.placeholder(value);
    }

    @Override
    public GlideOptions placeholder(Drawable drawable) {
        return (GlideOptions) super.placeholder(drawable);
    }

    @Override
    public GlideOptions priority(com.bumptech.glide.Priority value) {
        return (GlideOptions) super.priority(value);
    }

    @Override
    public GlideOptions set(Option option, Object value) {
        return (GlideOptions) super.set(option, value);
    }

    @Override
    public GlideOptions signature(Key key) {
        return (GlideOptions) super.signature(key);
    }

    @Override
    public GlideOptions sizeMultiplier(float value) {
        return (GlideOptions) super.sizeMultiplier(value);
    }

    @Override
    public GlideOptions skipMemoryCache(boolean flag) {
        return (GlideOptions) super.skipMemoryCache(flag);
    }

    @Override
    public GlideOptions transform(Transformation value) {
        return (GlideOptions) super.transform(value);
    }

    @Override
    public GlideOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (GlideOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    /**
     * Takes options of any type. GlideRequestManager.setRequestOptions relies on this to wrap foreign options into
     * a fresh GlideOptions.
     */
    @Override
    public GlideOptions apply(com.bumptech.glide.request.BaseRequestOptions options) {
        return (GlideOptions) super.apply(options);
    }

    @Override
    public GlideOptions autoClone() {
        return (GlideOptions) super.autoClone();
    }

    @Override
    public GlideOptions centerCrop() {
        return (GlideOptions) super.centerCrop();
    }

    /**
     * Object.clone keeps the runtime class, so a clone of a GlideOptions is always a GlideOptions.
     */
    @Override
    public GlideOptions clone() {
        return (GlideOptions) super.clone();
    }

    @Override
    public GlideOptions decode(Class type) {
        return (GlideOptions) super.decode(type);
    }

    @Override
    public GlideOptions diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy value) {
        return (GlideOptions) super.diskCacheStrategy(value);
    }

    @Override
    public GlideOptions downsample(DownsampleStrategy value) {
        return (GlideOptions) super.downsample(value);
    }

}
