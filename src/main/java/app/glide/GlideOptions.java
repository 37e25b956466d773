package app.glide;

import android.graphics.drawable.Drawable;

import c5.f_2;
import c5.g_2;
import c5.l_2;

import l5.o_2;

import t5.h_2;

/**
 * Each override calls the superclass method and narrows the result, so chained calls keep the
 * GlideOptions type. The casts hold only while each superclass call returns this object or a clone
 * of it. A plain superclass instance would throw ClassCastException.
 */
public final class GlideOptions extends h_2 {

    @Override
    public GlideOptions j(int value) {
        return (GlideOptions) super.j(value);
    }

    @Override
    public GlideOptions k(int value) {
        return (GlideOptions) super.k(value);
    }

    @Override
    public GlideOptions l() {
        return (GlideOptions) super.l();
    }

    @Override
    public GlideOptions R() {
        return (GlideOptions) super.R();
    }

    @Override
    public GlideOptions S() {
        return (GlideOptions) super.S();
    }

    @Override
    public GlideOptions T() {
        return (GlideOptions) super.T();
    }

    @Override
    public GlideOptions U() {
        return (GlideOptions) super.U();
    }

    @Override
    public GlideOptions X(int first, int second) {
        return (GlideOptions) super.X(first, second);
    }

    @Override
    public GlideOptions Y(int value) {
        return (GlideOptions) super.Y(value);
    }

    @Override
    public GlideOptions Z(Drawable drawable) {
        return (GlideOptions) super.Z(drawable);
    }

    @Override
    public GlideOptions a0(com.bumptech.glide.h_2 value) {
        return (GlideOptions) super.a0(value);
    }

    @Override
    public GlideOptions f0(g_2 option, Object value) {
        return (GlideOptions) super.f0(option, value);
    }

    @Override
    public GlideOptions g0(f_2 key) {
        return (GlideOptions) super.g0(key);
    }

    @Override
    public GlideOptions h0(float value) {
        return (GlideOptions) super.h0(value);
    }

    @Override
    public GlideOptions i0(boolean flag) {
        return (GlideOptions) super.i0(flag);
    }

    @Override
    public GlideOptions j0(l_2 value) {
        return (GlideOptions) super.j0(value);
    }

    @Override
    public GlideOptions n0(boolean flag) {
        return (GlideOptions) super.n0(flag);
    }

    /**
     * Takes options of any type. GlideRequestManager.t relies on this to wrap foreign options into
     * a fresh GlideOptions.
     */
    @Override
    public GlideOptions a(t5.a_2 options) {
        return (GlideOptions) super.a(options);
    }

    @Override
    public GlideOptions c() {
        return (GlideOptions) super.c();
    }

    @Override
    public GlideOptions d() {
        return (GlideOptions) super.d();
    }

    /**
     * Object.clone keeps the runtime class, so a clone of a GlideOptions is always a GlideOptions.
     */
    @Override
    public GlideOptions clone() {
        return (GlideOptions) super.clone();
    }

    @Override
    public GlideOptions f(Class type) {
        return (GlideOptions) super.f(type);
    }

    @Override
    public GlideOptions g(e5.j_2 value) {
        return (GlideOptions) super.g(value);
    }

    @Override
    public GlideOptions i(o_2 value) {
        return (GlideOptions) super.i(value);
    }

}
