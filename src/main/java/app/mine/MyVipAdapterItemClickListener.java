/*
 * Item-click listener for a BaseQuickAdapter list in MyVipActivity. onItemClick hands the adapter,
 * view and position, with this listener, to ThrottledClickDispatch.dispatchThrottledClick.
 * onThrottledClick forwards the same three values to MyVipActivity's static onItemChildClick, and
 * getThrottleTime uses ThrottledClickDispatch's default.
 */
package app.mine;

import android.view.View;

import com.evdarex.sliao.ui.mine.MyVipActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import app.util.ThrottledClickDispatch;
import app.util.ThrottledClickListener;

public final class MyVipAdapterItemClickListener implements ThrottledClickListener {
    /**
     * Activity whose static onItemChildClick receives the forwarded adapter, view and position.
     */
    public final MyVipActivity activity;

    public MyVipAdapterItemClickListener(MyVipActivity myVipActivity) {
        this.activity = myVipActivity;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapterItem, View view, int position) {
        ThrottledClickDispatch.dispatchThrottledClick(this, adapterItem, view, position);
    }

    @Override
    public final void onThrottledClick(BaseQuickAdapter adapterItem, View view, int position) {
        MyVipActivity.onItemChildClick(this.activity, adapterItem, view, position);
    }

    @Override
    public int getThrottleTime() {
        return ThrottledClickDispatch.getDefaultThrottle(this);
    }
}
