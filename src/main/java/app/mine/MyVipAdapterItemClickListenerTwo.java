/*
 * Child-view click listener for a BaseQuickAdapter list in MyVipActivity, throttled through
 * ThrottledTouchDispatch instead of ThrottledClickDispatch. onItemChildClick passes the adapter,
 * view and position to dispatchThrottledTouch. onThrottledTouch forwards them to MyVipActivity's
 * static onItemClick, and getThrottleTime returns ThrottledTouchDispatch's default.
 */
package app.mine;

import android.view.View;

import com.evdarex.sliao.ui.mine.MyVipActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import app.util.ThrottledTouchCallback;
import app.util.ThrottledTouchDispatch;

public final class MyVipAdapterItemClickListenerTwo implements ThrottledTouchCallback {
    /**
     * Activity that receives the onItemClick calls; it is set once by the constructor.
     */
    public final MyVipActivity activity;

    public MyVipAdapterItemClickListenerTwo(MyVipActivity myVipActivity) {
        this.activity = myVipActivity;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapterItem, View view, int position) {
        ThrottledTouchDispatch.dispatchThrottledTouch(this, adapterItem, view, position);
    }

    @Override
    public final void onThrottledTouch(BaseQuickAdapter adapterItem, View view, int position) {
        MyVipActivity.onItemClick(this.activity, adapterItem, view, position);
    }

    @Override
    public int getThrottleTime() {
        return ThrottledTouchDispatch.getDefaultThrottle(this);
    }
}
