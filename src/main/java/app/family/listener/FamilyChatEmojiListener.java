/*
 * Sends emoji-button clicks to the static FamilyChatActivity.handleEmojiClick, passing the
 * activity held since construction and the clicked view.
 */
package app.family.listener;

import android.view.View;

import com.evdarex.sliao.ui.message.family.FamilyChatActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class FamilyChatEmojiListener implements ThrottleClickListener {
    public final FamilyChatActivity activity;

    public FamilyChatEmojiListener(
            FamilyChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleTime() {
        // No interval is set in this class; the value comes from ClickThrottle.defaultThrottleTime
        // given this listener.
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public void onThrottleClick(View view) {
        FamilyChatActivity.handleEmojiClick(activity, view);
    }
}
