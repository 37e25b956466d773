/*
 * Item-click listener contract whose implementations receive debounced clicks through
 * ThrottledClickDispatch.
 */
package app.util;

import android.view.View;

import java.util.WeakHashMap;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

/**
 * 名称: ThrottledClickListener
 */
public interface ThrottledClickListener extends OnItemClickListener {
    /**
     * Implicitly static and final, so every implementation shares one map; weak keys let views be
     * collected.
     */
    WeakHashMap timestamps = new WeakHashMap(); // 按 View 记录上次点击时间

    int getThrottleTime();

    void onThrottledClick(BaseQuickAdapter item, View view, int position);
}
