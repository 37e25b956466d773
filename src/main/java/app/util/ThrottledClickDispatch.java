/*
 * Default throttle and debounced dispatch for ThrottledClickListener, keyed per View in the
 * interface's shared timestamp map.
 */
package app.util;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * 名称: ThrottledClickDispatch
 */
public abstract class ThrottledClickDispatch {
    /** 默认防抖时间（ms） */
    public static int getDefaultThrottle(ThrottledClickListener listener) {
        // Ignores its argument and returns 1000 ms.
        return 1000;
    }

    /**
     * 分发单项点击事件，带防抖 */
    public static void dispatchThrottledClick(ThrottledClickListener listener,
            BaseQuickAdapter item, View view, int position) {
        Long last = (Long) ThrottledClickListener.timestamps.get(view);
        if (last == null) {
            last = 0L;
        }
        long now = System.currentTimeMillis();
        // A view with no entry counts as last clicked at 0, so its first click passes. With 1000
        // ms, clicks at 5000 and 5600 give one call, and a click at 6100 gives another.
        if (now - last > listener.getThrottleTime()) {
            ThrottledClickListener.timestamps.remove(view);
            ThrottledClickListener.timestamps.put(view, now);
            listener.onThrottledClick(item, view, position);
        }
    }
}
