package app.mine;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.mine.RechargeSettingActivity;

/**
 * Forwards a throttled click to RechargeSettingActivity.onSettingClick; onClick and the throttle
 * time are both left to ClickThrottle.
 */
public final class RechargeSettingClickListener implements ThrottleClickListener {
    private final RechargeSettingActivity activity;

    public RechargeSettingClickListener(RechargeSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.getThrottleTime(this);
    }

    @Override
    public void onClick(View v) {
        ClickThrottle.onClick(this, v);
    }

    @Override
    public final void onThrottleClick(View view) {
        RechargeSettingActivity.onSettingClick(activity, view);
    }
}
