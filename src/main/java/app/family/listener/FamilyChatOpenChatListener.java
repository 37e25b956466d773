/*
 * Forwards clicks to the static FamilyChatActivity.onChatClick with the activity captured when the
 * listener was built and the clicked view.
 */
package app.family.listener;

import android.view.View;

import com.evdarex.sliao.ui.message.family.FamilyChatActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class FamilyChatOpenChatListener implements ThrottleClickListener {
    public final FamilyChatActivity activity;

    public FamilyChatOpenChatListener(
            FamilyChatActivity activity) {
        this.activity = activity;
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
    public void onThrottleClick(View view) {
        // The listener keeps no state besides the final activity, so every forwarded call sees the
        // same instance.
        FamilyChatActivity.onChatClick(activity, view);
    }
}
