/*
 * ThrottleClickListener whose onThrottleClick passes the stored PrivateChatActivity and the
 * clicked view to the static PrivateChatActivity.onVideoCallClick.
 */
package app.message;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.message.PrivateChatActivity;

public final class PrivateChatVideoCallClick implements ThrottleClickListener {
    /**
     * Final and assigned only in the constructor, so the target activity is fixed.
     */
    public final PrivateChatActivity activity;

    public PrivateChatVideoCallClick(PrivateChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleTime() {
        // Default interval from ClickThrottle for this listener.
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        PrivateChatActivity.onVideoCallClick(this.activity, view);
    }
}
