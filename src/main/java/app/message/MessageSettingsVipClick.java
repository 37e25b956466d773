/*
 * ThrottleClickListener holding a VisitorListFragment and calling the static
 * VisitorListFragment.handleVipClick with it and the clicked view.
 */
package app.message;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class MessageSettingsVipClick implements ThrottleClickListener {
    /**
     * Final VisitorListFragment reference, set once by the constructor.
     */
    public final VisitorListFragment settings;

    public MessageSettingsVipClick(VisitorListFragment settings) {
        this.settings = settings;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        // Hands the click and this listener to ClickThrottle instead of calling handleVipClick.
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        VisitorListFragment.handleVipClick(this.settings, view);
    }
}
