/*
 * ThrottleClickListener storing a PrivateChatActivity; onThrottleClick hands it and the clicked
 * view to the static PrivateChatActivity.onKeyboardClick.
 */
package app.message;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.message.PrivateChatActivity;

public final class PrivateChatKeyboardClick implements ThrottleClickListener {
    public final PrivateChatActivity activity;

    public PrivateChatKeyboardClick(PrivateChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        // The click goes to ClickThrottle with this listener; onKeyboardClick is never called from
        // here directly.
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        PrivateChatActivity.onKeyboardClick(this.activity, view);
    }
}
