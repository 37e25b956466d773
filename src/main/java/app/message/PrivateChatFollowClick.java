/*
 * ThrottleClickListener holding a PrivateChatActivity and routing clicks to the static
 * PrivateChatActivity.onFollowClick with that activity and the view.
 */
package app.message;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.message.PrivateChatActivity;

public final class PrivateChatFollowClick implements ThrottleClickListener {
    public final PrivateChatActivity activity;

    public PrivateChatFollowClick(PrivateChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        // Passes this listener and the view to ClickThrottle; onFollowClick is reached only via
        // onThrottleClick.
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        PrivateChatActivity.onFollowClick(this.activity, view);
    }
}
