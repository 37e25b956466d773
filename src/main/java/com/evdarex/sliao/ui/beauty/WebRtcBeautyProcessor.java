package com.evdarex.sliao.ui.beauty;

import android.util.Log;

import com.faceunity.nama.FURenderer;

import org.webrtc.EglBase;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

import java.util.function.Supplier;

/**
 * Beauty step of the WebRTC camera: captured frames go through FURenderer and then on to the
 * sink. The model callback hears when capturing starts (the render surface exists and the
 * effects can be loaded) and when it stops (the effects are released).
 */
public class WebRtcBeautyProcessor implements VideoSink {
    private static final String TAG = "WebRtcBeautyProcessor";

    private final Supplier<EglBase.Context> mEglContextSupplier;
    private final FURenderer mRenderer = FURenderer.getInstance();
    private BeautyRenderer.SurfaceListener mModelCallback;
    private VideoSink mSink;
    private volatile boolean mStarted;
    private volatile boolean mEnabled = true;

    /**
     * eglContextSupplier gives the shared EGL context of the WebRTC engine once it exists.
     */
    public WebRtcBeautyProcessor(Supplier<EglBase.Context> eglContextSupplier) {
        mEglContextSupplier = eglContextSupplier;
    }

    public void setModelCallback(BeautyRenderer.SurfaceListener modelCallback) {
        mModelCallback = modelCallback;
    }

    public void setSink(VideoSink sink) {
        mSink = sink;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public EglBase.Context getEglBaseContext() {
        return mEglContextSupplier.get();
    }

    public void onCapturerStarted(boolean success) {
        if (!success || mStarted) {
            return;
        }
        mStarted = true;
        if (mModelCallback != null) {
            mModelCallback.onSurfaceCreated();
        }
    }

    public void onCapturerStopped() {
        if (!mStarted) {
            return;
        }
        mStarted = false;
        if (mModelCallback != null) {
            try {
                mModelCallback.onSurfaceDestroyed();
            } catch (InterruptedException e) {
                Log.w(TAG, "onCapturerStopped: interrupted while releasing", e);
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public void onFrame(VideoFrame frame) {
        if (frame == null) {
            return;
        }
        if (mStarted && mEnabled) {
            VideoFrame.Buffer buffer = frame.getBuffer();
            mRenderer.onDrawFrameDualInput(null, 0, buffer.getWidth(), buffer.getHeight());
        }
        VideoSink sink = mSink;
        if (sink != null) {
            sink.onFrame(frame);
        }
    }
}
