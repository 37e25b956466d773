/*
 * Throttled click listener that holds a String rather than an activity. onClick goes to
 * ClickThrottle.throttleClick, and onThrottleClick passes the text and view to UserShareActivity's
 * static copyText. The interval is ClickThrottle's default.
 */
package app.mine;

import android.view.View;

import com.evdarex.sliao.ui.mine.UserShareActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class UserShareTextClickListener implements ThrottleClickListener {
    /**
     * Captured when the listener is made and never reassigned, so copyText always gets this value.
     */
    public final String text;

    public UserShareTextClickListener(String text) {
        this.text = text;
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        UserShareActivity.copyText(this.text, view);
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }
}
