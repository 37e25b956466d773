/*
 * ThrottleClickListener holding a PrivateChatActivity and forwarding it with the clicked view to
 * PrivateChatActivity.onVoiceCallClick from onThrottleClick.
 */
package app.message;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.message.PrivateChatActivity;

public final class PrivateChatVoiceCallClick implements ThrottleClickListener {
    public final PrivateChatActivity activity;

    public PrivateChatVoiceCallClick(PrivateChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        // Sends the click and this listener to ClickThrottle; onVoiceCallClick is not called here.
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        PrivateChatActivity.onVoiceCallClick(this.activity, view);
    }
}
