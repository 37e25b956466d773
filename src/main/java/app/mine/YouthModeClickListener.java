/*
 * Click listener for a YouthModeActivity view. onClick goes through ClickThrottle.throttleClick,
 * and onThrottleClick calls the static forwardNextClick with the activity and view. The throttle
 * time is ClickThrottle's default.
 */
package app.mine;

import android.view.View;

import com.evdarex.sliao.ui.mine.YouthModeActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class YouthModeClickListener implements ThrottleClickListener {
    /**
     * Activity passed to forwardNextClick; it is final and set only in the constructor.
     */
    public final YouthModeActivity activity;

    public YouthModeClickListener(YouthModeActivity youthModeActivity) {
        this.activity = youthModeActivity;
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        YouthModeActivity.forwardNextClick(this.activity, view);
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }
}
