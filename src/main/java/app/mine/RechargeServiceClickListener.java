/*
 * Click listener for a RechargeActivity view. onClick hands the view to
 * ClickThrottle.throttleClick, and onThrottleClick calls the static openServiceLink with the
 * activity and view. getThrottleTime reports ClickThrottle's default.
 */
package app.mine;

import android.view.View;

import com.evdarex.sliao.ui.mine.RechargeActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class RechargeServiceClickListener implements ThrottleClickListener {
    /**
     * Activity passed to openServiceLink; it is final and set only in the constructor.
     */
    public final RechargeActivity activity;

    public RechargeServiceClickListener(RechargeActivity rechargeActivity) {
        this.activity = rechargeActivity;
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        RechargeActivity.openServiceLink(this.activity, view);
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }
}
