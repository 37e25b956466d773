/*
 * ThrottleClickListener that calls PrivateChatActivity.onGiftClick with its stored activity and
 * the clicked view from onThrottleClick.
 */
package app.message;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.message.PrivateChatActivity;

public final class PrivateChatGiftClick implements ThrottleClickListener {
    /**
     * Set once in the constructor; the listener holds this activity reference while it is
     * reachable.
     */
    public final PrivateChatActivity activity;

    public PrivateChatGiftClick(PrivateChatActivity activity) {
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
    public final void onThrottleClick(View view) {
        PrivateChatActivity.onGiftClick(this.activity, view);
    }
}
