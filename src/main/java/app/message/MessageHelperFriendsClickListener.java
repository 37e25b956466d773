package app.message;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.message.MessageFragment2;

/**
 * Click handler for the friends entry of MessageFragment2. Clicks are routed through ClickThrottle
 * before clickFriends runs.
 */
public final class MessageHelperFriendsClickListener implements ThrottleClickListener {
    public final MessageFragment2 helper;

    public MessageHelperFriendsClickListener(MessageFragment2 helper) {
        this.helper = helper;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View v) {
        ClickThrottle.throttleClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        MessageFragment2.clickFriends(helper, v);
    }
}
