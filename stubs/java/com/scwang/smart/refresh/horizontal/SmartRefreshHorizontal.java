// Stand-in for SmartRefreshHorizontal (com.scwang.smart.refresh.horizontal, io.github.scwang90:refresh-layout-horizontal), not served by any registry.
package com.scwang.smart.refresh.horizontal;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * The horizontal refresh layout, as the served SmartRefreshLayout: refresh and load-more listeners,
 * finishRefresh/finishLoadMore and the rest of its API work as there, with the pull along the
 * vertical axis (the stand-in does not rotate the layout).
 */
public class SmartRefreshHorizontal extends SmartRefreshLayout {
    public SmartRefreshHorizontal(Context context) {
        super(context);
    }

    public SmartRefreshHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
