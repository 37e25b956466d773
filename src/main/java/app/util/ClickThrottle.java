/*
 * Suppresses repeated clicks per view: throttleClick reads the view's last accepted click time
 * from the shared weak map and forwards the click only when more than the listener's throttle time
 * has passed.
 */
package app.util;

import android.view.View;

import java.util.WeakHashMap;

/**
 * 重复点击工具类
 */
public abstract   class ClickThrottle {

    public static void throttleClick(ThrottleClickListener listener, View v) {
        WeakHashMap map = ThrottleClickListener.lastClickTimes;
        Long timeAt = (Long) map.get(v);
        // A view with no recorded click counts as time 0, so its first click passes.
        if (timeAt == null) timeAt = 0L;
        long now = System.currentTimeMillis();
        if (now - timeAt > listener.getThrottleTime()) {
            map.put(v, now);
            listener.onThrottleClick(v);
        }
    }

    public static int defaultThrottleTime(ThrottleClickListener click) {
        // Fixed 1000 ms; the listener argument is not read.
        return 1000;
    }
}
