/*
 * Default throttle and debounced dispatch for ThrottledTouchCallback, keyed per View in that
 * interface's shared timestamp map.
 */
package app.util;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * 名称: ThrottledTouchDispatch
 */
public abstract class ThrottledTouchDispatch {
    /** 默认防抖时间（ms） */
    public static int getDefaultThrottle(ThrottledTouchCallback callback) {
        // Ignores its argument and returns 1000 ms.
        return 1000;
    }

    /**
     * 分发单项点击事件，带防抖 */
    public static void dispatchThrottledTouch(ThrottledTouchCallback callback,
            BaseQuickAdapter item, View view, int position) {
        Long last = (Long) ThrottledTouchCallback.timestamps.get(view);
        if (last == null) {
            last = 0L;
        }
        long now = System.currentTimeMillis();
        // A missing entry counts as time 0, so the first touch passes. With 1000 ms, touches at
        // 5000 and 5600 give one call, and a touch at 6100 gives another.
        if (now - last > callback.getThrottleTime()) {
            ThrottledTouchCallback.timestamps.remove(view);
            ThrottledTouchCallback.timestamps.put(view, now);
            callback.onThrottledTouch(item, view, position);
        }
    }
}
