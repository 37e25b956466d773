/*
 * Click listener for a HomeFragment view. Its real work runs in onThrottleClick, which forwards
 * the view and the stored host to HomeFragment.onRecommendTabFrom.
 */
package app.home;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class HostThrottleClickListener implements ThrottleClickListener {
    public final HomeFragment host;

    public HostThrottleClickListener(HomeFragment host) {
        this.host = host;
    }

    @Override
    public int getThrottleTime() {
        // The interval is not chosen here; it is whatever ClickThrottle.defaultThrottleTime
        // returns for this listener.
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        HomeFragment.onRecommendTabFrom(this.host, view);
    }
}
