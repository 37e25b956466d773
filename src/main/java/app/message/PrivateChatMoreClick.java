/*
 * ThrottleClickListener that forwards its stored PrivateChatActivity and the clicked view to
 * PrivateChatActivity.onMoreClick from onThrottleClick.
 */
package app.message;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.message.PrivateChatActivity;

public final class PrivateChatMoreClick implements ThrottleClickListener {
    /**
     * Final reference fixed by the constructor.
     */
    public final PrivateChatActivity activity;

    public PrivateChatMoreClick(PrivateChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleTime() {
        // Returns ClickThrottle's default interval computed for this listener.
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        PrivateChatActivity.onMoreClick(this.activity, view);
    }
}
