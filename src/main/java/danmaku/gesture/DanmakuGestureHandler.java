/*
 * Turns touch events on a danmaku view into hit tests against the danmaku currently on screen. The
 * view passes MotionEvents to onTouchEvent, which feeds a GestureDetector. On a confirmed single
 * tap, the handler gathers every visible danmaku whose bounds overlap a box around the touch point
 * and passes them to the click path. It falls back to the blank-click path when nothing was hit or
 * the click was not consumed.
 */
package danmaku.gesture;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import master.flame.danmaku.controller.IDanmakuView;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

import master.flame.danmaku.danmaku.model.android.Danmakus;

public class DanmakuGestureHandler {

    private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent event) {
            if (danmakuView != null) {
                danmakuView.getOnDanmakuClickListener();
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            danmakuView.getOnDanmakuClickListener();
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            IDanmakus danmakus = collectDanmakusAt(event.getX(), event.getY());
            boolean consumed;
            if (danmakus != null && !danmakus.isEmpty()) {
                consumed = onDanmakusClicked(danmakus, false);
            } else {
                consumed = false;
            }
            // The blank handler runs when no danmaku was hit or the click handler returned false.
            // When the click was consumed, the result is true.
            return !consumed ? onBlankClicked() : consumed;
        }
    };
    private IDanmakuView danmakuView;
    private final GestureDetector gestureDetector;
    /**
     * Half-width of the hit box around the touch point; paddingY is the half-height.
     */
    private float paddingX;
    private float paddingY;
    /**
     * Scratch rectangle reused for every hit test. It is emptied before each scan and reset for
     * each danmaku.
     */
    private RectF visibleBounds;

    public DanmakuGestureHandler(IDanmakuView danmakuView) {
        this.danmakuView = danmakuView;
        this.visibleBounds = new RectF();
        // The view is cast to View to get its Context, so any IDanmakuView passed in must also be
        // an Android View.
        this.gestureDetector = new GestureDetector(((View) danmakuView).getContext(), this.gestureListener);
    }

    /**
     * Builds a new handler on every call; no instance is cached.
     */
    public static synchronized DanmakuGestureHandler create(IDanmakuView danmakuView) {
        DanmakuGestureHandler handler;
        synchronized (DanmakuGestureHandler.class) {
            handler = new DanmakuGestureHandler(danmakuView);
        }
        return handler;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return this.gestureDetector.onTouchEvent(event);
    }

    private boolean onDanmakusClicked(IDanmakus danmakus, boolean isLongPress) {
        this.danmakuView.getOnDanmakuClickListener();
        return false;
    }

    private boolean onBlankClicked() {
        this.danmakuView.getOnDanmakuClickListener();
        return false;
    }

    // Collects the visible danmakus whose bounds intersect the area around the touch point.
    private IDanmakus collectDanmakusAt(final float x, final float y) {
        final IDanmakus result = new Danmakus();
        this.visibleBounds.setEmpty();
        IDanmakus visibleDanmakus = this.danmakuView.getCurrentVisibleDanmakus();
        if (visibleDanmakus != null && !visibleDanmakus.isEmpty()) {
            // forEachSync walks the visible danmaku, and the consumer adds each hit to result.
            visibleDanmakus.forEachSync(new IDanmakus.DefaultConsumer() {
                @Override
                public int accept(Object o) {
                    return collectIfHit((BaseDanmaku) o);
                }

                public int collectIfHit(BaseDanmaku danmaku) {
                    if (danmaku != null) {
                        DanmakuGestureHandler.this.visibleBounds
                                .set(danmaku.getLeft(), danmaku.getTop(), danmaku.getRight(), danmaku.getBottom());
                        // intersect both tests for overlap and shrinks visibleBounds to the
                        // overlap, which is why set runs first for each danmaku. For example, with
                        // padding 10 and a tap at (100, 50), a danmaku spanning 80..200 by 40..60
                        // overlaps the box 90..110 by 40..60 and is collected.
                        if (DanmakuGestureHandler.this.visibleBounds.intersect(x -
                                DanmakuGestureHandler.this.paddingX, y -
                                DanmakuGestureHandler.this.paddingY, x +
                                DanmakuGestureHandler.this.paddingX, y +
                                DanmakuGestureHandler.this.paddingY)) {
                            result.addItem(danmaku);
                        }
                    }
                    return 0;
                }
            });
        }
        return result;
    }
}
