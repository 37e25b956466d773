/*
 * ThrottleClickListener bound to a PrivateChatActivity; onThrottleClick calls
 * PrivateChatActivity.onSendClick with that activity and the clicked view.
 */
package app.message;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.message.PrivateChatActivity;

public final class PrivateChatSendClick implements ThrottleClickListener {
    public final PrivateChatActivity activity;

    public PrivateChatSendClick(PrivateChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        // Only passes this listener and the view to ClickThrottle; onSendClick runs solely from
        // onThrottleClick.
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        PrivateChatActivity.onSendClick(this.activity, view);
    }
}
