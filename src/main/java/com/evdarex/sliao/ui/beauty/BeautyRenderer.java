/*
 * Wraps a TextureBufferHelper and forwards surface teardown to a SurfaceListener that a screen
 * installs. release marks the renderer disabled, runs the destroy callback through the helper,
 * then disposes the helper and drops the reference.
 */
package com.evdarex.sliao.ui.beauty;

import android.util.Log;

import io.agora.base.TextureBufferHelper;

import com.faceunity.nama.FURenderer;

import app.beauty.FaceUnityRenderer;

public class BeautyRenderer {

    // 美颜道具
    public FURenderer renderKit = FURenderer.getInstance();
    public SurfaceListener surfaceListener;
    public TextureBufferHelper textureBufferHelper;
    public boolean enabled = true;

    public void release() {
        enabled = false;
        if (textureBufferHelper != null) {
            // invoke takes a Callable, hence notifySurfaceDestroyed returning null; the listener's
            // onSurfaceDestroyed runs before the helper is disposed.
            textureBufferHelper.invoke(this::notifySurfaceDestroyed);
            boolean destroy = false;
            // dispose may fail while the render thread is busy, so retry until it succeeds
            while (!destroy) {
                try {
                    textureBufferHelper.dispose();
                    destroy = true;
                    Log.e("TAG", "releaseFURender");
                } catch (Exception e) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException interruptedException) {
                    }
                }
            }
            // Nulled so a second release skips the whole teardown.
            textureBufferHelper = null;
        }
    }

    private Object notifySurfaceDestroyed() throws InterruptedException {
        // With no listener set, the callback does nothing.
        if (surfaceListener != null) {
            surfaceListener.onSurfaceDestroyed();
        }
        return null;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSurfaceListener(SurfaceListener surfaceListener) {
        this.surfaceListener = surfaceListener;
    }

    // also a listener of the camera preprocessor's surface, so a screen can hand it to either
    public interface SurfaceListener extends FaceUnityRenderer.SurfaceListener {
        void onSurfaceCreated();

        /**
         * May throw InterruptedException, which notifySurfaceDestroyed passes on to the helper's
         * invoke.
         */
        void onSurfaceDestroyed() throws InterruptedException;
    }
}
