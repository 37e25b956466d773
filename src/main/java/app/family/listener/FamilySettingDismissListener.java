package app.family.listener;

import android.view.View;

import com.evdarex.sliao.ui.message.family.FamilySettingActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

/**
 * Opens the dismiss dialog through FamilySettingActivity.onDismissDialogClicked; this listener
 * holds only the activity.
 */
public final class FamilySettingDismissListener implements ThrottleClickListener {
    public final FamilySettingActivity activity;

    public FamilySettingDismissListener(
            FamilySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleTime() {
        // The throttle interval is not set here; ClickThrottle supplies it for this instance.
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public void onThrottleClick(View view) {
        FamilySettingActivity.onDismissDialogClicked(activity, view);
    }
}
