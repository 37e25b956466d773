/*
 * Handles touch input for a refresh layout. initViews receives the kernel, content and header
 * views, then touch events, offsets and scroll-boundary decisions drive it, and
 * createAnimatorUpdateListener supplies the listener for offset animations.
 */
package app.refresh;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;

import com.scwang.smart.refresh.layout.listener.ScrollBoundaryDecider;

public interface RefreshTouchHandler {
    boolean isEnabled();
    boolean isLoading();
    void onTouchEvent(MotionEvent e);
    void bindContentListener(ScrollBoundaryDecider refreshContentListener);
    void initViews(RefreshKernel kernel, View contentView, View headerView);
    void setOffset(int height, int extendHeight, int headerHeight);

    ValueAnimator.AnimatorUpdateListener createAnimatorUpdateListener(int headerHeight);

    View getView();
    View getScrollableView();
    void setNestedScrolling(boolean nested);

}
