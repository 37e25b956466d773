/*
 * Click listener for a MyVipActivity view. onClick goes through ClickThrottle.throttleClick, and
 * onThrottleClick calls the static onRechargeClick with the activity and view. The throttle
 * interval is ClickThrottle's default.
 */
package app.mine;

import android.view.View;

import com.evdarex.sliao.ui.mine.MyVipActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class MyVipPayClickListener implements ThrottleClickListener {
    public final MyVipActivity activity;

    public MyVipPayClickListener(MyVipActivity myVipActivity) {
        this.activity = myVipActivity;
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    /**
     * Same target as the recharge and renew listeners, so all three lead to onRechargeClick.
     */
    @Override
    public final void onThrottleClick(View view) {
        MyVipActivity.onRechargeClick(this.activity, view);
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }
}
