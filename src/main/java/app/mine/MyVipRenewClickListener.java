/*
 * Click listener for a MyVipActivity view. onClick is routed to ClickThrottle.throttleClick, and
 * onThrottleClick calls the static onRechargeClick, the same method the pay and recharge listeners
 * use. The throttle time is ClickThrottle's default.
 */
package app.mine;

import android.view.View;

import com.evdarex.sliao.ui.mine.MyVipActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class MyVipRenewClickListener implements ThrottleClickListener {
    /**
     * Activity handed to onRechargeClick.
     */
    public final MyVipActivity activity;

    public MyVipRenewClickListener(MyVipActivity myVipActivity) {
        this.activity = myVipActivity;
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        MyVipActivity.onRechargeClick(this.activity, view);
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }
}
