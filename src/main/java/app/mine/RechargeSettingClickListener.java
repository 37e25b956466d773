package app.mine;

import android.view.View;

import com.evdarex.sliao.ui.mine.RechargeSettingActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

/**
 * Sends taps to RechargeSettingActivity.copyWechat. The tap goes through ClickThrottle
 * first, and the throttle interval is the shared default; the activity stays reachable while the
 * view holds this listener.
 */
public final class RechargeSettingClickListener implements ThrottleClickListener {
    public final RechargeSettingActivity target;

    public RechargeSettingClickListener() {
        this(null);
    }

    public RechargeSettingClickListener(RechargeSettingActivity target) {
        this.target = target;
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
        RechargeSettingActivity.copyWechat(view);
    }
}
