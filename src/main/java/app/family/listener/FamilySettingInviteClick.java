/*
 * Click listener whose action calls FamilySettingActivity.onInviteClicked with the activity it
 * holds and the view; raw taps are passed to ClickThrottle first.
 */
package app.family.listener;

import android.view.View;

import com.evdarex.sliao.ui.message.family.FamilySettingActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class FamilySettingInviteClick implements ThrottleClickListener {
    public final FamilySettingActivity activity;

    public FamilySettingInviteClick(FamilySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        // No work happens here; ClickThrottle gets this listener and the view, and the action is
        // in onThrottleClick.
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        FamilySettingActivity.onInviteClicked(activity, view);
    }
}
