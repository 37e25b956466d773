/*
 * Wraps the scrolling content layout, and each setter and finish call returns the content itself
 * so calls chain.
 */
package app.refresh;

import android.view.ViewGroup;

public interface RefreshContent {
    ViewGroup getLayout();
    RefreshContent finishRefresh();
    RefreshContent finishLoadMore(int delayMs, boolean success, Boolean noMoreData);
    RefreshContent setEnableRefresh(boolean enable);
    RefreshContent setEnableLoadMore(boolean enable);
}
