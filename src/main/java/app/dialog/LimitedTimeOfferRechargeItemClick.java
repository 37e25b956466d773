package app.dialog;

import android.view.View;

import com.evdarex.sliao.ui.mine.widget.LimitedTimeOfferRechargeDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import app.util.ThrottledTouchCallback;
import app.util.ThrottledTouchDispatch;

/**
 * Item listener for LimitedTimeOfferRechargeDialog. onItemClick only hands the item, view and
 * position to ThrottledTouchDispatch. The dialog's selectItemOnClick receives them unchanged from
 * onThrottledTouch, never straight from onItemClick.
 */
public final class LimitedTimeOfferRechargeItemClick implements ThrottledTouchCallback {
    public final LimitedTimeOfferRechargeDialog dialog;

    public LimitedTimeOfferRechargeItemClick(LimitedTimeOfferRechargeDialog limitedTimeOfferRechargeDialog) {
        this.dialog = limitedTimeOfferRechargeDialog;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapterItem, View view, int i) {
        ThrottledTouchDispatch.dispatchThrottledTouch(this, adapterItem, view, i);
    }

    @Override
    public int getThrottleTime() {
        return ThrottledTouchDispatch.getDefaultThrottle(this);
    }

    @Override
    public final void onThrottledTouch(BaseQuickAdapter adapterItem, View view, int i) {
        LimitedTimeOfferRechargeDialog.selectItemOnClick(this.dialog, adapterItem, view, i);
    }
}
