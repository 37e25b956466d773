/*
 * Click listener holding a HomeFragment. onClick passes the event to ClickThrottle.throttleClick
 * with this listener, getThrottleTime uses ClickThrottle's default, and onThrottleClick forwards
 * the fragment and view to HomeFragment.onNewUserTabClick.
 */
package app.home;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class RoomControlNewUserTabClick implements ThrottleClickListener {

    public final HomeFragment fragment;

    public RoomControlNewUserTabClick(HomeFragment fragment) {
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
        HomeFragment.onNewUserTabClick(this.fragment, view);
    }
}
