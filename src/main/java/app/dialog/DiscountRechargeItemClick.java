/*
 * Routes taps on items in the discount recharge dialog's list through a throttling dispatcher
 * before the dialog's goods handler runs. Whether a tap reaches the dialog is decided by
 * ThrottledClickDispatch, not by this class.
 */
package app.dialog;

import android.view.View;

import com.evdarex.sliao.ui.mine.widget.DiscountRechargeDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import app.util.ThrottledClickDispatch;
import app.util.ThrottledClickListener;

/**
 * Item listener for DiscountRechargeDialog. onItemClick only hands the item, view and position to
 * ThrottledClickDispatch. The dialog's rechargeGoodsOnClick receives them unchanged from
 * onThrottledClick.
 */
public final class DiscountRechargeItemClick implements ThrottledClickListener {
    /**
     * Dialog whose static handler receives every forwarded tap; fixed at construction.
     */
    public final DiscountRechargeDialog dialog;

    public DiscountRechargeItemClick(DiscountRechargeDialog discountRechargeDialog) {
        this.dialog = discountRechargeDialog;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapterItem, View view, int i) {
        ThrottledClickDispatch.dispatchThrottledClick(this, adapterItem, view, i);
    }

    @Override
    public int getThrottleTime() {
        // The throttle window is the dispatcher's default for this listener, not a value of its
        // own.
        return ThrottledClickDispatch.getDefaultThrottle(this);
    }

    @Override
    public final void onThrottledClick(BaseQuickAdapter adapterItem, View view, int i) {
        DiscountRechargeDialog.rechargeGoodsOnClick(this.dialog, adapterItem, view, i);
    }
}
