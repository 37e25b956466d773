/*
 * Connects a capture button in FamilyChatActivity to the static FamilyChatActivity.onCaptureClick,
 * supplying the activity stored at construction and the clicked view.
 */
package app.family.listener;

import android.view.View;

import com.evdarex.sliao.ui.message.family.FamilyChatActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class FamilyChatCaptureListener implements ThrottleClickListener {
    public final FamilyChatActivity activity;

    public FamilyChatCaptureListener(
            FamilyChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        // Routes the raw click through ClickThrottle.throttleClick; the capture handler is invoked
        // from onThrottleClick, not from here.
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public void onThrottleClick(View view) {
        FamilyChatActivity.onCaptureClick(activity, view);
    }
}
