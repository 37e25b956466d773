// Stand-in for DanmakuFlameMaster (master.flame.danmaku, github bilibili/DanmakuFlameMaster 0.9.x), not served by any registry.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/** Measures danmakus and draws them onto a canvas; a proxy may prepare them and release their resources. */
public abstract class BaseCacheStuffer {
    protected Proxy proxy;

    public abstract static class Proxy {
        public abstract void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread);

        public abstract void releaseResource(BaseDanmaku danmaku);
    }

    /** Sets the danmaku's paintWidth and paintHeight for this paint. */
    public abstract void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread);

    public abstract void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top,
            boolean fromWorkerThread, TextPaint paint);

    /** Lets the proxy free what a danmaku holds once it is off screen. */
    public void releaseResource(BaseDanmaku danmaku) {
        if (proxy != null) {
            proxy.releaseResource(danmaku);
        }
    }
}
