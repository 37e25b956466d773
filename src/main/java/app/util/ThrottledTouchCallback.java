package app.util;

import android.view.View;

import java.util.WeakHashMap;

import adapter.AdapterItem;
import listener.OnItemClickListener;

/**
 * 名称: ThrottledTouchCallback
 */
public interface ThrottledTouchCallback extends OnItemClickListener {
    /**
     * Interface fields are static, so all callbacks share this map. Weak keys let views be
     * collected.
     */
    WeakHashMap timestamps = new WeakHashMap(); // 按 View 记录上次点击时间

    int getThrottleTime();

    void onThrottledTouch(AdapterItem item, View view, int position);
}
