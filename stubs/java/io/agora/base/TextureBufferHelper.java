// Stand-in for the Agora RTC SDK (io.agora.base): a render thread that owns a GL context and runs
// work on it. The stand-in's thread has no GL context; invoke runs the work on that thread and
// waits for its result, and dispose ends the thread.
package io.agora.base;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import io.agora.base.internal.video.EglBase;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class TextureBufferHelper {
    private final HandlerThread thread;
    private final Handler handler;
    private final EglBase.Context sharedContext;
    private boolean disposed;

    private TextureBufferHelper(String threadName, EglBase.Context sharedContext) {
        this.sharedContext = sharedContext;
        thread = new HandlerThread(threadName);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static TextureBufferHelper create(String threadName, EglBase.Context sharedContext) {
        return new TextureBufferHelper(threadName, sharedContext);
    }

    public <V> V invoke(Callable<V> callable) {
        if (disposed) {
            throw new IllegalStateException("TextureBufferHelper disposed");
        }
        if (Looper.myLooper() == thread.getLooper()) {
            try {
                return callable.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        FutureTask<V> task = new FutureTask<>(callable);
        handler.post(task);
        try {
            return task.get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void dispose() {
        if (disposed) {
            return;
        }
        disposed = true;
        thread.quitSafely();
    }
}
