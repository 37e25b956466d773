/*
 * Implementers write only onThrottleClick; the default onClick hands every click to ClickThrottle.
 */
package app.util;

import android.view.View;

import java.util.WeakHashMap;

/**
 * 防抖动的点击事件监听接口，通过节流的点击交给onThrottleClick处理
 */
public interface ThrottleClickListener extends View.OnClickListener {
    default int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    default void onClick(View v) {
        ClickThrottle.throttleClick(this, v);
    }
    void onThrottleClick(View v);

    /**
     * Interface fields are implicitly public static final, so every implementer shares this one
     * weak-keyed map.
     */
    WeakHashMap lastClickTimes = new WeakHashMap<>();
}
