/*
 * Item-child-click contract whose implementations receive debounced calls through
 * ThrottledTouchDispatch.
 */
package app.util;

import android.view.View;

import java.util.WeakHashMap;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;

/**
 * 名称: ThrottledTouchCallback
 */
public interface ThrottledTouchCallback extends OnItemChildClickListener {
    /**
     * Static map, separate from ThrottledClickListener's and shared by all implementations; weak
     * View keys let entries go once a view is collected.
     */
    WeakHashMap timestamps = new WeakHashMap(); // 按 View 记录上次点击时间

    int getThrottleTime();

    void onThrottledTouch(BaseQuickAdapter item, View view, int position);
}
