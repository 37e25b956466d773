/*
 * Handles item taps in a BaseQuickAdapter list shown by a FansFollowFragment. onItemClick hands
 * the adapter, view and position, with this listener, to
 * ThrottledClickDispatch.dispatchThrottledClick. onThrottledClick forwards the same three values
 * to the fragment's static onUserListItemClick, and getThrottleTime takes the default interval
 * from ThrottledClickDispatch.
 */
package app.mine;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import app.util.ThrottledClickDispatch;
import app.util.ThrottledClickListener;

public final class AdapterItemClickListener implements ThrottledClickListener {
    /**
     * Fragment that receives the forwarded item clicks; it is set once in the constructor.
     */
    public final FansFollowFragment fragment;

    public AdapterItemClickListener(FansFollowFragment fansFollowFragment) {
        this.fragment = fansFollowFragment;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapterItem, View view, int position) {
        ThrottledClickDispatch.dispatchThrottledClick(this, adapterItem, view, position);
    }

    @Override
    public final void onThrottledClick(BaseQuickAdapter adapterItem, View view, int position) {
        FansFollowFragment.onUserListItemClick(this.fragment, adapterItem, view, position);
    }

    @Override
    public int getThrottleTime() {
        return ThrottledClickDispatch.getDefaultThrottle(this);
    }
}
