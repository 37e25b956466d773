// Stand-in for Google WebRTC (org.webrtc): renders video frames onto a SurfaceTexture. The real
// renderer draws textures with OpenGL; the stand-in converts each frame to a bitmap (through its
// I420 form) and draws it with a Canvas, filling the surface, mirrored when asked. Frame listeners
// get the next rendered frame once, scaled as they asked.
package org.webrtc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class EglRenderer implements VideoSink {

    public interface FrameListener {
        void onFrame(Bitmap frame);
    }

    private static final class FrameListenerAndScale {
        final FrameListener listener;
        final float scale;

        FrameListenerAndScale(FrameListener listener, float scale) {
            this.listener = listener;
            this.scale = scale;
        }
    }

    private final String name;
    private final Object lock = new Object();
    private final List<FrameListenerAndScale> frameListeners = new ArrayList<>();
    private RendererCommon.GlDrawer drawer;
    private Surface surface;
    private boolean initialized;
    private boolean mirror;
    private float layoutAspectRatio;
    private long minRenderPeriodNs;
    private long nextRenderTimeNs;

    public EglRenderer(String name) {
        this.name = name;
    }

    public void init(EglBase.Context sharedContext, int[] configAttributes, RendererCommon.GlDrawer drawer) {
        synchronized (lock) {
            this.drawer = drawer;
            initialized = true;
        }
    }

    public void release() {
        synchronized (lock) {
            initialized = false;
            releaseSurface();
            if (drawer != null) {
                drawer.release();
                drawer = null;
            }
            frameListeners.clear();
        }
    }

    public void createEglSurface(SurfaceTexture surfaceTexture) {
        synchronized (lock) {
            releaseSurface();
            surface = new Surface(surfaceTexture);
        }
    }

    public void releaseEglSurface(Runnable completionCallback) {
        synchronized (lock) {
            releaseSurface();
        }
        if (completionCallback != null) {
            completionCallback.run();
        }
    }

    private void releaseSurface() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    public void addFrameListener(FrameListener listener, float scale) {
        synchronized (lock) {
            frameListeners.add(new FrameListenerAndScale(listener, scale));
        }
    }

    public void setMirror(boolean mirror) {
        synchronized (lock) {
            this.mirror = mirror;
        }
    }

    public void setLayoutAspectRatio(float layoutAspectRatio) {
        synchronized (lock) {
            this.layoutAspectRatio = layoutAspectRatio;
        }
    }

    public void setFpsReduction(float fps) {
        synchronized (lock) {
            if (fps <= 0) {
                minRenderPeriodNs = Long.MAX_VALUE;
            } else {
                minRenderPeriodNs = (long) (1_000_000_000L / fps);
            }
            nextRenderTimeNs = System.nanoTime();
        }
    }

    @Override
    public void onFrame(VideoFrame frame) {
        List<FrameListenerAndScale> listeners;
        Surface target;
        boolean mirrored;
        synchronized (lock) {
            if (!initialized) {
                return;
            }
            long now = System.nanoTime();
            boolean render = surface != null && minRenderPeriodNs != Long.MAX_VALUE && now >= nextRenderTimeNs;
            if (render && minRenderPeriodNs > 0) {
                nextRenderTimeNs = Math.max(nextRenderTimeNs + minRenderPeriodNs, now);
            }
            if (!render && frameListeners.isEmpty()) {
                return;
            }
            target = render ? surface : null;
            listeners = new ArrayList<>(frameListeners);
            frameListeners.clear();
            mirrored = mirror;
        }
        Bitmap bitmap = toBitmap(frame);
        if (bitmap == null) {
            return;
        }
        if (target != null) {
            draw(target, bitmap, mirrored);
        }
        for (FrameListenerAndScale item : listeners) {
            int width = Math.max(1, (int) (bitmap.getWidth() * item.scale));
            int height = Math.max(1, (int) (bitmap.getHeight() * item.scale));
            item.listener.onFrame(Bitmap.createScaledBitmap(bitmap, width, height, true));
        }
    }

    private void draw(Surface target, Bitmap bitmap, boolean mirrored) {
        Canvas canvas;
        try {
            canvas = target.lockCanvas(null);
        } catch (RuntimeException e) {
            return;
        }
        if (canvas == null) {
            return;
        }
        try {
            canvas.drawColor(Color.BLACK);
            Matrix matrix = new Matrix();
            matrix.setScale(canvas.getWidth() / (float) bitmap.getWidth(), canvas.getHeight() / (float) bitmap.getHeight());
            if (mirrored) {
                matrix.postScale(-1f, 1f, canvas.getWidth() / 2f, 0f);
            }
            canvas.drawBitmap(bitmap, matrix, null);
        } finally {
            target.unlockCanvasAndPost(canvas);
        }
    }

    /** The frame, turned upright by its rotation, as an ARGB bitmap. */
    private static Bitmap toBitmap(VideoFrame frame) {
        VideoFrame.I420Buffer i420 = frame.getBuffer().toI420();
        if (i420 == null) {
            return null;
        }
        try {
            int width = i420.getWidth();
            int height = i420.getHeight();
            if (width <= 0 || height <= 0) {
                return null;
            }
            ByteBuffer dataY = i420.getDataY();
            ByteBuffer dataU = i420.getDataU();
            ByteBuffer dataV = i420.getDataV();
            int strideY = i420.getStrideY();
            int strideU = i420.getStrideU();
            int strideV = i420.getStrideV();
            int[] pixels = new int[width * height];
            for (int row = 0; row < height; row++) {
                for (int col = 0; col < width; col++) {
                    int y = (dataY.get(dataY.position() + row * strideY + col) & 0xff) - 16;
                    int u = (dataU.get(dataU.position() + (row / 2) * strideU + col / 2) & 0xff) - 128;
                    int v = (dataV.get(dataV.position() + (row / 2) * strideV + col / 2) & 0xff) - 128;
                    float luma = 1.164f * Math.max(y, 0);
                    int r = clamp(luma + 1.596f * v);
                    int g = clamp(luma - 0.813f * v - 0.391f * u);
                    int b = clamp(luma + 2.018f * u);
                    pixels[row * width + col] = 0xff000000 | (r << 16) | (g << 8) | b;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
            if (frame.getRotation() % 360 != 0) {
                Matrix rotate = new Matrix();
                rotate.setRotate(frame.getRotation());
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, rotate, true);
            }
            return bitmap;
        } finally {
            i420.release();
        }
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
