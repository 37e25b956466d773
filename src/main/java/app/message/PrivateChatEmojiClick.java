/*
 * ThrottleClickListener whose onThrottleClick calls PrivateChatActivity.onEmojiClick with the
 * activity stored at construction and the clicked view.
 */
package app.message;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.message.PrivateChatActivity;

public final class PrivateChatEmojiClick implements ThrottleClickListener {
    /**
     * Final, so one instance always targets one activity.
     */
    public final PrivateChatActivity activity;

    public PrivateChatEmojiClick(PrivateChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleTime() {
        // Interval comes from ClickThrottle's default for this listener.
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        PrivateChatActivity.onEmojiClick(this.activity, view);
    }
}
