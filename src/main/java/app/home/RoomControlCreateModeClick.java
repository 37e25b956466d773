/*
 * Click listener holding a HomeFragment. onClick routes the event through
 * ClickThrottle.throttleClick with this listener, the throttle time is ClickThrottle's default,
 * and onThrottleClick passes the fragment and view to HomeFragment.handleCreateModeClick.
 */
package app.home;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class RoomControlCreateModeClick implements ThrottleClickListener {

    public final HomeFragment fragment;

    public RoomControlCreateModeClick(HomeFragment fragment) {
        this.fragment = fragment;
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
        HomeFragment.handleCreateModeClick(this.fragment, view);
    }
}
