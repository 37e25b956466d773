/*
 * ThrottleClickListener that keeps a PrivateChatActivity and passes it with the clicked view to
 * PrivateChatActivity.onVoiceInputClick from onThrottleClick.
 */
package app.message;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.message.PrivateChatActivity;

public final class PrivateChatVoiceInputClick implements ThrottleClickListener {
    /**
     * Strong final reference to the activity, set once by the constructor.
     */
    public final PrivateChatActivity activity;

    public PrivateChatVoiceInputClick(PrivateChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleTime() {
        // Interval is ClickThrottle's default for this listener.
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        PrivateChatActivity.onVoiceInputClick(this.activity, view);
    }
}
