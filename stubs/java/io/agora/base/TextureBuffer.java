// Stand-in for the Agora RTC SDK (io.agora.base): a GL texture as a video frame buffer. The
// stand-in keeps the texture's description; it does not convert it.
package io.agora.base;

import android.graphics.Matrix;
import android.opengl.EGLContext;
import android.os.Handler;

public class TextureBuffer implements VideoFrame.TextureBuffer {
    private final EGLContext eglContext;
    private final int width;
    private final int height;
    private final Type type;
    private final int id;
    private final Matrix transformMatrix;
    private final Runnable releaseCallback;

    /** yuvConverter: the stand-in converts nothing, so any converter given is not used. */
    public TextureBuffer(EGLContext eglContext, int width, int height, Type type, int id,
                         Matrix transformMatrix, Handler toI420Handler, Object yuvConverter,
                         Runnable releaseCallback) {
        this.eglContext = eglContext;
        this.width = width;
        this.height = height;
        this.type = type;
        this.id = id;
        this.transformMatrix = transformMatrix;
        this.releaseCallback = releaseCallback;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public int getTextureId() {
        return id;
    }
}
