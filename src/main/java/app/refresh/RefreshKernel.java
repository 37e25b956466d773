/*
 * Host-layout operations a component calls back into: installing header and footer, pull distance,
 * state reset, offset animation and content access, with setters returning the kernel for
 * chaining.
 */
package app.refresh;

import android.animation.ValueAnimator;

import com.scwang.smart.refresh.layout.constant.RefreshState;

public interface RefreshKernel {
    RefreshKernel setRefreshHeader(RefreshComponent header);
    RefreshKernel setRefreshFooter(RefreshComponent footer, int footerHeight);
    RefreshKernel setPullDistance(int outside, boolean expand);
    RefreshKernel resetState();
    ValueAnimator animateOffset(int height);
    RefreshContent getRefreshContent();
    RefreshKernel setSpinnerStyle(RefreshState style);
}
