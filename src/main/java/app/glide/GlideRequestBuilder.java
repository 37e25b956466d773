package app.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import c5.f_2;

import com.bumptech.glide.h_2;
import com.bumptech.glide.l_2;
import com.bumptech.glide.m_2;

import l5.o_2;

import t5.g_2;

/**
 * Every override calls the superclass method and narrows the result, so a chain started from
 * GlideRequestManager stays typed as GlideRequestBuilder. The casts hold only while the superclass
 * returns this builder or a clone of it.
 */
public class GlideRequestBuilder extends l_2 {

    /**
     * Arguments are passed on unchanged. GlideRequestManager.a is the place that creates these
     * builders.
     */
    public GlideRequestBuilder(com.bumptech.glide.c_2 glide, m_2 requestManager, Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public GlideRequestBuilder o0(g_2 value) {
        return (GlideRequestBuilder) super.o0(value);
    }

    @Override
    public GlideRequestBuilder a(t5.a_2 options) {
        return (GlideRequestBuilder) super.a(options);
    }

    @Override
    public GlideRequestBuilder d() {
        return (GlideRequestBuilder) super.d();
    }

    /**
     * Object.clone keeps the runtime class, so the cast succeeds for any clone of this builder.
     */
    @Override
    public GlideRequestBuilder clone() {
        return (GlideRequestBuilder) super.clone();
    }

    @Override
    public GlideRequestBuilder f(Class type) {
        return (GlideRequestBuilder) super.f(type);
    }

    @Override
    public GlideRequestBuilder g(e5.j_2 value) {
        return (GlideRequestBuilder) super.g(value);
    }

    @Override
    public GlideRequestBuilder h() {
        return (GlideRequestBuilder) super.h();
    }

    @Override
    public GlideRequestBuilder i(o_2 value) {
        return (GlideRequestBuilder) super.i(value);
    }

    @Override
    public GlideRequestBuilder j(int value) {
        return (GlideRequestBuilder) super.j(value);
    }

    @Override
    public GlideRequestBuilder k(int value) {
        return (GlideRequestBuilder) super.k(value);
    }

    @Override
    public GlideRequestBuilder C0(g_2 value) {
        return (GlideRequestBuilder) super.C0(value);
    }

    /**
     * The overloads D0 to H0 are chosen by the static argument type. A bare null literal matches
     * Uri, Integer, String and byte[] equally and will not compile without a cast.
     */
    @Override
    public GlideRequestBuilder D0(Uri uri) {
        return (GlideRequestBuilder) super.D0(uri);
    }

    @Override
    public GlideRequestBuilder E0(Integer value) {
        return (GlideRequestBuilder) super.E0(value);
    }

    @Override
    public GlideRequestBuilder F0(Object model) {
        return (GlideRequestBuilder) super.F0(model);
    }

    @Override
    public GlideRequestBuilder G0(String text) {
        return (GlideRequestBuilder) super.G0(text);
    }

    @Override
    public GlideRequestBuilder H0(byte[] bytes) {
        return (GlideRequestBuilder) super.H0(bytes);
    }

    @Override
    public GlideRequestBuilder R() {
        return (GlideRequestBuilder) super.R();
    }

    @Override
    public GlideRequestBuilder S() {
        return (GlideRequestBuilder) super.S();
    }

    @Override
    public GlideRequestBuilder T() {
        return (GlideRequestBuilder) super.T();
    }

    @Override
    public GlideRequestBuilder U() {
        return (GlideRequestBuilder) super.U();
    }

    @Override
    public GlideRequestBuilder X(int first, int second) {
        return (GlideRequestBuilder) super.X(first, second);
    }

    @Override
    public GlideRequestBuilder Y(int value) {
        return (GlideRequestBuilder) super.Y(value);
    }

    @Override
    public GlideRequestBuilder Z(Drawable drawable) {
        return (GlideRequestBuilder) super.Z(drawable);
    }

    @Override
    public GlideRequestBuilder a0(h_2 value) {
        return (GlideRequestBuilder) super.a0(value);
    }

    @Override
    public GlideRequestBuilder f0(c5.g_2 option, Object value) {
        return (GlideRequestBuilder) super.f0(option, value);
    }

    @Override
    public GlideRequestBuilder g0(f_2 key) {
        return (GlideRequestBuilder) super.g0(key);
    }

    @Override
    public GlideRequestBuilder h0(float value) {
        return (GlideRequestBuilder) super.h0(value);
    }

    @Override
    public GlideRequestBuilder i0(boolean flag) {
        return (GlideRequestBuilder) super.i0(flag);
    }

    /**
     * The parameter is the library builder type, so a plain l_2 can be passed here, not only this
     * subclass.
     */
    @Override
    public GlideRequestBuilder M0(l_2 other) {
        return (GlideRequestBuilder) super.M0(other);
    }

    @Override
    public GlideRequestBuilder j0(c5.l_2 value) {
        return (GlideRequestBuilder) super.j0(value);
    }

    @Override
    public GlideRequestBuilder n0(boolean flag) {
        return (GlideRequestBuilder) super.n0(flag);
    }

}
