/*
 * Forwards a click to the static FamilySettingActivity.onTransferOwnerClicked with the activity
 * given to the constructor and the clicked view.
 */
package app.family.listener;

import android.view.View;

import com.evdarex.sliao.ui.message.family.FamilySettingActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

/**
 * Transfer-owner handler for FamilySettingActivity. It keeps the activity reachable as long as this
 * listener is referenced.
 */
public final class FamilySettingTransferOwnerListener implements ThrottleClickListener {
    public final FamilySettingActivity activity;

    public FamilySettingTransferOwnerListener(
            FamilySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        // onTransferOwnerClicked is not reached from here; the click goes to
        // ClickThrottle.throttleClick together with this listener.
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public void onThrottleClick(View view) {
        FamilySettingActivity.onTransferOwnerClicked(activity, view);
    }
}
