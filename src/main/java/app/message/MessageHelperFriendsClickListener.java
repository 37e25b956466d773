/*
 * Holds a MessageHelpFragment and calls the static clickFriends with that fragment and the clicked
 * view from onThrottleClick.
 */
package app.message;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.message.MessageHelpFragment;

/**
 * Click handler for the friends entry of MessageHelpFragment. Clicks are routed through ClickThrottle
 * before clickFriends runs.
 */
public final class MessageHelperFriendsClickListener implements ThrottleClickListener {
    public final MessageHelpFragment helper;

    public MessageHelperFriendsClickListener(MessageHelpFragment helper) {
        this.helper = helper;
    }

    @Override
    public int getThrottleTime() {
        // The throttle interval is ClickThrottle's default for this listener, not a value set
        // here.
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View v) {
        ClickThrottle.throttleClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        // The fragment acted on is fixed at construction, not taken from the clicked view.
        MessageHelpFragment.clickFriends(helper, v);
    }
}
