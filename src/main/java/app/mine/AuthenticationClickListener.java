/*
 * Click listener for an AuthenticationActivity view. onClick hands the view and this listener to
 * ClickThrottle.throttleClick, while onThrottleClick does the action by calling the activity's
 * static onNextClick. The throttle time is ClickThrottle's default for this listener.
 */
package app.mine;

import android.view.View;

import com.evdarex.sliao.ui.mine.AuthenticationActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class AuthenticationClickListener implements ThrottleClickListener {
    /**
     * Activity passed to onNextClick; it is final, so it stays fixed for the listener's lifetime.
     */
    public final AuthenticationActivity activity;

    public AuthenticationClickListener(AuthenticationActivity authenticationActivity) {
        this.activity = authenticationActivity;
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        AuthenticationActivity.onNextClick(this.activity, view);
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }
}
