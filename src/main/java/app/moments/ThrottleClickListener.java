/*
 * onItemClick passes each click to ThrottledClickDispatch together with this listener.
 * onThrottledClick forwards clicks to MomentListView.dispatchChildClick for the owner. The
 * throttle interval is the dispatcher's default.
 */
package app.moments;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import app.util.ThrottledClickDispatch;
import app.util.ThrottledClickListener;

public final class ThrottleClickListener implements ThrottledClickListener {

    public final MomentListView owner;

    public ThrottleClickListener(MomentListView owner) {
        this.owner = owner;
    }

    @Override
    public final void onThrottledClick(BaseQuickAdapter item, View view, int position) {
        MomentListView.dispatchChildClick(owner, item, view, position);
    }

    @Override
    public void onItemClick(BaseQuickAdapter item, View view, int position) {
        ThrottledClickDispatch.dispatchThrottledClick(this, item, view, position);
    }

    @Override
    public int getThrottleTime() {
        return ThrottledClickDispatch.getDefaultThrottle(this);
    }
}
