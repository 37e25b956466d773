/*
 * Throttled click listener for a RechargeActivity. onClick goes through
 * ClickThrottle.throttleClick, and onThrottleClick calls the static openHelpPage with the activity
 * and the clicked view. The interval is ClickThrottle's default.
 */
package app.mine;

import android.view.View;

import com.evdarex.sliao.ui.mine.RechargeActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class RechargeHelpClickListener implements ThrottleClickListener {
    /**
     * Activity passed to openHelpPage; it is final and set only in the constructor.
     */
    public final RechargeActivity activity;

    public RechargeHelpClickListener(RechargeActivity rechargeActivity) {
        this.activity = rechargeActivity;
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        RechargeActivity.openHelpPage(this.activity, view);
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }
}
