/*
 * Click listener for a RechargeActivity view. onClick hands the view and itself to
 * ClickThrottle.throttleClick, and onThrottleClick calls the static confirmPayment with the
 * activity and view. getThrottleTime returns ClickThrottle's default.
 */
package app.mine;

import android.view.View;

import com.evdarex.sliao.ui.mine.RechargeActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class RechargeConfirmClickListener implements ThrottleClickListener {
    /**
     * Activity passed to confirmPayment; it is final and set only in the constructor.
     */
    public final RechargeActivity activity;

    public RechargeConfirmClickListener(RechargeActivity rechargeActivity) {
        this.activity = rechargeActivity;
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        RechargeActivity.confirmPayment(this.activity, view);
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }
}
