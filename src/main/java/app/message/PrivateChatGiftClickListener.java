/*
 * Click listener whose onThrottleClick calls PrivateChatActivity.onGiftClick with the activity
 * held since construction and the clicked view.
 */
package app.message;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.message.PrivateChatActivity;

public final class PrivateChatGiftClickListener implements ThrottleClickListener {
    public final PrivateChatActivity activity;

    public PrivateChatGiftClickListener(PrivateChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View v) {
        // The click is passed to ClickThrottle.throttleClick, not handled here.
        ClickThrottle.throttleClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        PrivateChatActivity.onGiftClick(activity, v);
    }
}
