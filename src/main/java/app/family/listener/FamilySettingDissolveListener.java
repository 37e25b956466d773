/*
 * One of three FamilySettingActivity listeners that differ only in which static handler
 * onThrottleClick calls; here getThrottleTime and onClick both defer to ClickThrottle.
 */
package app.family.listener;

import android.view.View;

import com.evdarex.sliao.ui.message.family.FamilySettingActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

/**
 * Opens the dissolve dialog through FamilySettingActivity.onDissolveDialogClicked, using the activity
 * captured here.
 */
public final class FamilySettingDissolveListener implements ThrottleClickListener {
    public final FamilySettingActivity activity;

    public FamilySettingDissolveListener(
            FamilySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        // The handler is not called here; this listener and the view go to
        // ClickThrottle.throttleClick instead.
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public void onThrottleClick(View view) {
        FamilySettingActivity.onDissolveDialogClicked(activity, view);
    }
}
