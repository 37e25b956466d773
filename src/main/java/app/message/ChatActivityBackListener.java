/*
 * Click listener for a private chat screen. It keeps the activity it was built with and passes the
 * clicked view to that activity's static handleBackClick.
 */
package app.message;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.message.PrivateChatActivity;

public final class ChatActivityBackListener implements ThrottleClickListener {
    public final PrivateChatActivity activity;

    public ChatActivityBackListener(PrivateChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleTime() {
        // Uses the shared default interval from ClickThrottle instead of a value of its own.
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        // This method never calls the activity directly; the activity is reached only from
        // onThrottleClick.
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        PrivateChatActivity.handleBackClick(this.activity, view);
    }
}
