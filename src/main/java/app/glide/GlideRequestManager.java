package app.glide;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.m_2;
import com.bumptech.glide.manager.l_2;
import com.bumptech.glide.manager.s_2;

import t5.h_2;

/**
 * Every builder the superclass hands out must be a GlideRequestBuilder, or the casts in the
 * overrides below throw ClassCastException.
 */
public class GlideRequestManager extends m_2 {

    public GlideRequestManager(com.bumptech.glide.c_2 glide, l_2 lifecycle, s_2 treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    // Options of another type are wrapped so this manager always holds GlideOptions.
    @Override
    public void t(h_2 options) {
        if(options instanceof GlideOptions){
            super.t(options);
        }else{
            super.t(new GlideOptions().a(options));
        }
    }

    @Override
    public GlideRequestBuilder a(Class resourceClass) {
        // Builds the subclass directly. The casts in b() through o() hold only while every builder
        // comes from this method.
        return new GlideRequestBuilder(a, this, resourceClass, b);
    }

    @Override
    public GlideRequestBuilder b() {
        return (GlideRequestBuilder)super.b();
    }

    @Override
    public GlideRequestBuilder c() {
        return (GlideRequestBuilder)super.c();
    }

    @Override
    public GlideRequestBuilder d() {
        return (GlideRequestBuilder)super.d();
    }

    @Override
    public GlideRequestBuilder e() {
        return (GlideRequestBuilder)super.e();
    }

    @Override
    public GlideRequestBuilder k(Uri uri) {
        return (GlideRequestBuilder)super.k(uri);
    }

    @Override
    public GlideRequestBuilder l(Integer resourceId) {
        return (GlideRequestBuilder)super.l(resourceId);
    }

    @Override
    public GlideRequestBuilder m(Object model) {
        return (GlideRequestBuilder)super.m(model);
    }

    @Override
    public GlideRequestBuilder n(String model) {
        return (GlideRequestBuilder)super.n(model);
    }

    @Override
    public GlideRequestBuilder o(byte[] model) {
        return (GlideRequestBuilder)super.o(model);
    }
}
