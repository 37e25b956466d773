/*
 * Opens the recharge page from a first-recharge countdown view. onClick passes each click, with
 * this listener, to ClickThrottle.throttleClick, and onThrottleClick calls the static
 * FirstRechargeDiscountCountdownView.openRechargePage with just the clicked view, since the class
 * holds no fields.
 */
package app.dialog2;

import android.view.View;

import com.evdarex.sliao.ui.widget.FirstRechargeDiscountCountdownView;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class FirstRechargeCountdownClick implements ThrottleClickListener {
    public FirstRechargeCountdownClick() {
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        FirstRechargeDiscountCountdownView.openRechargePage(view);
    }
}
