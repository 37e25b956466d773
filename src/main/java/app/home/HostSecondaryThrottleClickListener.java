/*
 * Connects a view click to HomeFragment.onSameCityTabFrom for one host. onClick hands each click,
 * together with this listener, to ClickThrottle.throttleClick instead of acting on it directly.
 */
package app.home;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class HostSecondaryThrottleClickListener implements ThrottleClickListener {
    public final HomeFragment host;

    public HostSecondaryThrottleClickListener(HomeFragment host) {
        this.host = host;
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
        // The host captured at construction is passed to the static handler, so each listener
        // instance serves a single fragment.
        HomeFragment.onSameCityTabFrom(this.host, view);
    }
}
