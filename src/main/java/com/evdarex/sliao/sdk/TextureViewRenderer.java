/*
 * Shows WebRTC video frames in a TextureView by forwarding each VideoSink frame to an EglRenderer.
 * init must run before anything is drawn. onFrame drops frames while initDone is false, and
 * onSurfaceTextureAvailable creates the EGL surface only if init has already run; if the surface
 * arrives first, nothing here creates it later. Each frame's rotated size is kept in
 * frameWidth/frameHeight, and a relayout is posted when it changes, so onMeasure can size the view
 * to the video and onLayout can hand the resulting aspect ratio to the renderer. On texture
 * destruction the EGL surface release is awaited before returning.
 */
package com.evdarex.sliao.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.TextureView;

import java.util.concurrent.CountDownLatch;

import org.webrtc.EglBase;
import org.webrtc.EglRenderer;
import org.webrtc.GlRectDrawer;
import org.webrtc.RendererCommon;
import org.webrtc.ThreadUtils;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

public class TextureViewRenderer extends TextureView
        implements VideoSink, TextureView.SurfaceTextureListener {

    private static final String TAG = "TextureViewRenderer";

    public final EglRenderer renderer;
    public final RendererCommon.VideoLayoutMeasure layoutMeasure = new RendererCommon.VideoLayoutMeasure();
    /**
     * volatile so that a change made by init or release on one thread is seen by onFrame and
     * onSurfaceTextureAvailable on another.
     */
    public volatile boolean initDone;
    /**
     * Holds the displayed video size after rotation, which onMeasure reads; it stays 0x0 until the
     * first frame arrives.
     */
    public int frameWidth;
    public int frameHeight;
    public boolean mirror;
    public EglBase.Context eglContext;

    public TextureViewRenderer(Context context) {
        super(context);
        renderer = new EglRenderer("TextureViewRenderer@" + hashCode());
        setSurfaceTextureListener(this);
        Log.d(TAG, "constructor: " + hashCode());
    }

    public void init(EglBase.Context context) {
        this.eglContext = context;
        renderer.init(context, EglBase.CONFIG_RGBA, new GlRectDrawer());
        initDone = true;
        // A scale of 1f asks for the bitmap at the full frame resolution.
        renderer.addFrameListener(TextureViewRenderer::logFrameCenterPixel, 1f);
        Log.d(TAG, "init done: " + hashCode());
    }

    public static void logFrameCenterPixel(Bitmap bitmap) {
        if (bitmap != null) {
            // 采样画面中心像素
            int cx = bitmap.getWidth() / 2;
            int cy = bitmap.getHeight() / 2;
            // Integer halves pick the center, so a 640x480 bitmap is sampled at (320, 240);
            // getPixel returns ARGB, printed as eight hex digits with the channels split out after
            // it.
            int pixel = bitmap.getPixel(cx, cy);
            Log.d(TAG, "FrameListener: size=" + bitmap.getWidth() + "x" + bitmap.getHeight()
                    + " centerPixel=" + String.format("#%08X", pixel)
                    + " R=" + Color.red(pixel) + " G=" + Color.green(pixel) + " B=" + Color.blue(pixel));
        }
    }

    public void release() {
        // Clearing the flag before releasing the renderer makes onFrame stop forwarding frames to
        // it first.
        initDone = false;
        renderer.release();
    }

    public static void onEglSurfaceReleased() {}

    // ─── VideoSink ──────────────────────────────────────────────

    public int frameCount;

    @Override
    public void onFrame(VideoFrame frame) {
        if (!initDone) return;

        // frameCount changes only here; frames 1, 2, 3 and then every hundredth (100, 200, …) are
        // logged.
        frameCount++;
        if (frameCount <= 3 || frameCount % 100 == 0) {
            Log.d(TAG, "onFrame #" + frameCount
                    + ": " + frame.getBuffer().getWidth() + "x" + frame.getBuffer().getHeight()
                    + " rot=" + frame.getRotation()
                    + " type=" + frame.getBuffer().getClass().getSimpleName());
        }

        // A rotation of 90 or 270 swaps the sides, so a 640x480 buffer at rotation 90 is stored as
        // 480x640, matching how it appears on screen.
        int w = frame.getRotation() % 180 == 0
                ? frame.getBuffer().getWidth() : frame.getBuffer().getHeight();
        int h = frame.getRotation() % 180 == 0
                ? frame.getBuffer().getHeight() : frame.getBuffer().getWidth();

        if (w != frameWidth || h != frameHeight) {
            frameWidth = w;
            frameHeight = h;
            // post runs requestLayout on the view's UI thread, and only on a size change, so a
            // steady stream of same-size frames triggers no layouts.
            post(TextureViewRenderer.this::requestLayout);
        }

        renderer.onFrame(frame);
    }

    // ─── 布局 ────────────────────────────────────────────────────

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // A zero height gives a float division result of Infinity or NaN rather than an exception.
        float layoutAspectRatio = (right - left) / (float) (bottom - top);
        renderer.setLayoutAspectRatio(layoutAspectRatio);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Combines the rotated frame size from onFrame with the scaling type set through
        // setScalingType.
        Point size = layoutMeasure.measure(widthMeasureSpec, heightMeasureSpec, frameWidth, frameHeight);
        setMeasuredDimension(size.x, size.y);
    }

    // ─── SurfaceTextureListener ─────────────────────────────────

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.d(TAG, "onSurfaceTextureAvailable: " + width + "x" + height
                + ", isInitDone=" + initDone);
        if (initDone) {
            renderer.createEglSurface(surface);
            Log.d(TAG, "createEglSurface called");
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Blocks the calling thread until the renderer has released its EGL surface, so the
        // renderer is done with the SurfaceTexture before it goes away; returning true lets
        // TextureView release it.
        final CountDownLatch completionLatch = new CountDownLatch(1);
        renderer.releaseEglSurface(() -> {
            onEglSurfaceReleased();
            completionLatch.countDown();
        });
        ThreadUtils.awaitUninterruptibly(completionLatch);
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    // ─── 公开 API ────────────────────────────────────────────────

    public void setFpsReduction(float targetFps) {
        renderer.setFpsReduction(targetFps);
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
        renderer.setMirror(mirror);
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        // Affects only measurement and takes effect on the next layout pass, which this method
        // does not request.
        layoutMeasure.setScalingType(scalingType);
    }
}
