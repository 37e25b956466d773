/*
 * onClick sends the click to ClickThrottle.throttleClick, and onThrottleClick forwards the clicked
 * view together with the activity to the quit handler.
 */
package app.family.listener;

import android.view.View;

import com.evdarex.sliao.ui.message.family.FamilySettingActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

/**
 * Opens the quit dialog through FamilySettingActivity.onQuitDialogClicked; this listener
 * holds only the activity.
 */
public final class FamilySettingQuitListener implements ThrottleClickListener {
    public final FamilySettingActivity activity;

    public FamilySettingQuitListener(
            FamilySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleTime() {
        // Interval taken from ClickThrottle.defaultThrottleTime for this listener, the same source
        // its dissolve and transfer-owner siblings use.
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public void onThrottleClick(View view) {
        FamilySettingActivity.onQuitDialogClicked(activity, view);
    }
}
