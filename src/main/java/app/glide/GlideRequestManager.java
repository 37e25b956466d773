package app.glide;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import com.bumptech.glide.request.RequestOptions;

/**
 * Every builder the superclass hands out must be a GlideRequestBuilder, or the casts in the
 * overrides below throw ClassCastException.
 */
public class GlideRequestManager extends RequestManager {

    public GlideRequestManager(com.bumptech.glide.Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    // Options of another type are wrapped so this manager always holds GlideOptions.
    @Override
    public void setRequestOptions(RequestOptions options) {
        if(options instanceof GlideOptions){
            super.setRequestOptions(options);
        }else{
            super.setRequestOptions(new GlideOptions().apply(options));
        }
    }

    @Override
    public GlideRequestBuilder as(Class resourceClass) {
        // Builds the subclass directly. The casts in asBitmap() through load() hold only while every builder
        // comes from this method.
        return new GlideRequestBuilder(glide, this, resourceClass, context);
    }

    @Override
    public GlideRequestBuilder asBitmap() {
        return (GlideRequestBuilder)super.asBitmap();
    }

    @Override
    public GlideRequestBuilder asDrawable() {
        return (GlideRequestBuilder)super.asDrawable();
    }

    @Override
    public GlideRequestBuilder asFile() {
        return (GlideRequestBuilder)super.asFile();
    }

    @Override
    public GlideRequestBuilder asGif() {
        return (GlideRequestBuilder)super.asGif();
    }

    @Override
    public GlideRequestBuilder load(Uri uri) {
        return (GlideRequestBuilder)super.load(uri);
    }

    @Override
    public GlideRequestBuilder load(Integer resourceId) {
        return (GlideRequestBuilder)super.load(resourceId);
    }

    @Override
    public GlideRequestBuilder load(Object model) {
        return (GlideRequestBuilder)super.load(model);
    }

    @Override
    public GlideRequestBuilder load(String model) {
        return (GlideRequestBuilder)super.load(model);
    }

    @Override
    public GlideRequestBuilder load(byte[] model) {
        return (GlideRequestBuilder)super.load(model);
    }
}
