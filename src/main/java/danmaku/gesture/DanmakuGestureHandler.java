package danmaku.gesture;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import vj.g_2;

import wj.d_2;
import wj.l_2;

import xj.f_2;

/**
 * Turns touches on a danmaku view into hit tests against its visible danmakus.
 */
public class DanmakuGestureHandler {

    private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent event) {
            if (danmakuView != null) {
                danmakuView.getOnDanmakuClickListener();
            }
            // Returning false makes onTouchEvent report the down event as unhandled.
            return false;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            danmakuView.getOnDanmakuClickListener();
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            l_2 danmakus = collectDanmakusAt(event.getX(), event.getY());
            boolean consumed;
            if (danmakus != null && !danmakus.isEmpty()) {
                consumed = onDanmakusClicked(danmakus, false);
            } else {
                consumed = false;
            }
            // Falls back to the blank-click path when nothing is hit or the hit goes unconsumed.
            // Both handlers return false, so taps report unhandled.
            return !consumed ? onBlankClicked() : consumed;
        }
    };
    private g_2 danmakuView;
    private final GestureDetector gestureDetector;
    private float paddingX;
    private float paddingY;
    private RectF visibleBounds;

    public DanmakuGestureHandler(g_2 danmakuView) {
        this.danmakuView = danmakuView;
        this.visibleBounds = new RectF();
        // Field initializers run before this body, so the listener already exists here. The view
        // must also be a View for the cast.
        this.gestureDetector = new GestureDetector(((View) danmakuView).getContext(), this.gestureListener);
    }

    public static synchronized DanmakuGestureHandler create(g_2 danmakuView) {
        DanmakuGestureHandler handler;
        synchronized (DanmakuGestureHandler.class) {
            handler = new DanmakuGestureHandler(danmakuView);
        }
        return handler;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return this.gestureDetector.onTouchEvent(event);
    }

    private boolean onDanmakusClicked(l_2 danmakus, boolean isLongPress) {
        this.danmakuView.getOnDanmakuClickListener();
        return false;
    }

    private boolean onBlankClicked() {
        this.danmakuView.getOnDanmakuClickListener();
        return false;
    }

    // Collects the visible danmakus whose bounds intersect the area around the touch point.
    private l_2 collectDanmakusAt(final float x, final float y) {
        final l_2 result = new f_2();
        // One scratch rect is reused for every danmaku, and intersect overwrites it.
        this.visibleBounds.setEmpty();
        l_2 visibleDanmakus = this.danmakuView.getCurrentVisibleDanmakus();
        if (visibleDanmakus != null && !visibleDanmakus.isEmpty()) {
            visibleDanmakus.i(new l_2.c_2() {
                @Override
                public int a(Object o) {
                    return collectIfHit((d_2) o);
                }

                public int collectIfHit(d_2 danmaku) {
                    if (danmaku != null) {
                        DanmakuGestureHandler.this.visibleBounds
                                .set(danmaku.g(), danmaku.l(), danmaku.i(), danmaku.d());
                        // The padding fields stay 0, so the test area is the touch point itself
                        // and must lie strictly inside the bounds. With bounds from 10 to 50, x=10
                        // misses.
                        if (DanmakuGestureHandler.this.visibleBounds.intersect(x -
                                DanmakuGestureHandler.this.paddingX, y -
                                DanmakuGestureHandler.this.paddingY, x +
                                DanmakuGestureHandler.this.paddingX, y +
                                DanmakuGestureHandler.this.paddingY)) {
                            result.c(danmaku);
                        }
                    }
                    return 0;
                }
            });
        }
        // Empty, never null, when nothing is visible or hit.
        return result;
    }
}
