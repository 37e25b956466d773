package app.mine;

import android.view.View;

import com.evdarex.sliao.ui.mine.RechargeSettingActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

/**
 * Sends taps to RechargeSettingActivity.copyWechatNumber. The tap goes through ClickThrottle
 * first, and the throttle interval is the shared default.
 */
public final class RechargeSettingClickListener implements ThrottleClickListener {
    public RechargeSettingClickListener() {
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        RechargeSettingActivity.copyWechatNumber(view);
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }
}
