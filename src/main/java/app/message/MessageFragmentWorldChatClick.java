/*
 * ThrottleClickListener holding a MessageHelpFragment; onThrottleClick calls
 * MessageHelpFragment.clickWorldChat with it and the clicked view.
 */
package app.message;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.message.MessageHelpFragment;

public final class MessageFragmentWorldChatClick implements ThrottleClickListener {
    public final MessageHelpFragment fragment;

    public MessageFragmentWorldChatClick(MessageHelpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        // Only forwards the click and this listener to ClickThrottle; clickWorldChat is reached
        // solely through onThrottleClick.
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        MessageHelpFragment.clickWorldChat(this.fragment, view);
    }
}
