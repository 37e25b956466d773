// Stand-in for FaceUnity's nama module (com.faceunity.nama), the renderer that runs the beauty
// effects on each camera frame with the native Nama SDK. Here no effect is drawn: a frame's
// texture is handed back unchanged. The renderer still reports through its listener as the SDK
// does: the tracker finds nothing (0 faces/bodies), reported when the frames start and when the
// tracked type changes, and the frame rate and render time every 20 frames.
package com.faceunity.nama;

import android.content.Context;

import com.faceunity.core.enumeration.FUAIProcessorEnum;
import com.faceunity.core.faceunity.FURenderKit;
import com.faceunity.nama.listener.FURendererListener;

public class FURenderer {
    private static final int FRAME_COUNT = 20;
    private static volatile FURenderer instance;

    private Context context;
    private FURendererListener listener;
    private FUAIProcessorEnum trackType = FUAIProcessorEnum.FACE_PROCESSOR;
    private int trackStatus = -1;
    private int inputOrientation;
    private int frameCount;
    private long lastFrameTimestamp;
    private long sumCallTime;

    public static FURenderer getInstance() {
        if (instance == null) {
            synchronized (FURenderer.class) {
                if (instance == null) {
                    instance = new FURenderer();
                }
            }
        }
        return instance;
    }

    public void setup(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Whether setup has run, so frames can go through the renderer. */
    public boolean isReady() {
        return context != null;
    }

    public void bindListener(FURendererListener listener) {
        this.listener = listener;
    }

    public void setInputOrientation(int inputOrientation) {
        this.inputOrientation = inputOrientation;
    }

    public synchronized void setAIProcessTrackType(FUAIProcessorEnum type) {
        trackType = type;
        trackStatus = -1;
    }

    /** Returns the texture to show: the input texture, as no effect is drawn. */
    public int onDrawFrameDualInput(byte[] img, int texId, int width, int height) {
        long start = System.nanoTime();
        reportTrackStatus();
        sumCallTime += System.nanoTime() - start;
        benchmark();
        return texId;
    }

    private void reportTrackStatus() {
        FUAIProcessorEnum type;
        synchronized (this) {
            if (trackStatus == 0) {
                return;
            }
            trackStatus = 0;
            type = trackType;
        }
        FURendererListener l = listener;
        if (l != null) {
            l.onTrackStatusChanged(type, 0);
        }
    }

    private void benchmark() {
        if (++frameCount < FRAME_COUNT) {
            return;
        }
        long now = System.nanoTime();
        if (lastFrameTimestamp > 0) {
            double fps = 1_000_000_000d / ((now - lastFrameTimestamp) / (double) FRAME_COUNT);
            double renderTime = sumCallTime / (double) FRAME_COUNT / 1_000_000d;
            FURendererListener l = listener;
            if (l != null) {
                l.onFpsChanged(fps, renderTime);
            }
        }
        lastFrameTimestamp = now;
        sumCallTime = 0;
        frameCount = 0;
    }

    public void release() {
        FURenderKit.getInstance().release();
        synchronized (this) {
            trackStatus = -1;
        }
    }
}
