/*
 * Handles taps on a view in the user home screen. onClick passes the view to
 * ClickThrottle.throttleClick with this listener, and onThrottleClick forwards the view and the
 * held activity to UserHomeActivity.dispatchVoicePlayClick.
 */
package app.user.click;

import android.view.View;

import androidx.annotation.NonNull;

import com.evdarex.sliao.ui.user.UserHomeActivity;

import app.util.ThrottleClickListener;

import app.util.ClickThrottle;

public final class UserHomeActionClick implements ThrottleClickListener {
    @NonNull
    public final UserHomeActivity activity;

    public UserHomeActionClick(@NonNull UserHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleTime() {
        // The interval comes from ClickThrottle.defaultThrottleTime for this listener, not from a
        // value kept here.
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(@NonNull View v) {
        ClickThrottle.throttleClick(this, v);
    }

    @Override
    public final void onThrottleClick(@NonNull View v) {
        UserHomeActivity.dispatchVoicePlayClick(activity, v);
    }
}
