/*
 * Routes clicks through ClickThrottle and, on the throttled callback, passes the view with the
 * held activity to the static FamilySettingActivity.onOpenPageClicked handler.
 */
package app.family.listener;

import android.view.View;

import com.evdarex.sliao.ui.message.family.FamilySettingActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class FamilySettingClickListener implements ThrottleClickListener {

    public final FamilySettingActivity activity;

    public FamilySettingClickListener(FamilySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View v) {
        // The click is handed to ClickThrottle along with this listener, using the throttle time
        // from getThrottleTime.
        ClickThrottle.throttleClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        FamilySettingActivity.onOpenPageClicked(activity, v);
    }
}
