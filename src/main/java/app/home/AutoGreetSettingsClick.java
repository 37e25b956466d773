/*
 * Stateless click listener for the settings icon: after ClickThrottle.throttleClick,
 * onThrottleClick opens the greeting settings on the top activity through
 * AutoGreetCard.handleSettingsClick.
 */
package app.home;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class AutoGreetSettingsClick implements ThrottleClickListener {

    public AutoGreetSettingsClick() {
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        AutoGreetCard.handleSettingsClick(view);
    }
}
