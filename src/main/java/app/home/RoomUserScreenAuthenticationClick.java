/*
 * Click listener bound to a RoomUserScreenActivity. onClick routes the event through
 * ClickThrottle.throttleClick with this listener, getThrottleTime uses ClickThrottle's default,
 * and onThrottleClick calls the static RoomUserScreenActivity.onAuthenticationClick with the
 * stored activity and the view.
 */
package app.home;

import android.view.View;

import com.evdarex.sliao.ui.home.RoomUserScreenActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class RoomUserScreenAuthenticationClick implements ThrottleClickListener {

    public final RoomUserScreenActivity activity;

    public RoomUserScreenAuthenticationClick(RoomUserScreenActivity activity) {
        this.activity = activity;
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
        RoomUserScreenActivity.onAuthenticationClick(this.activity, view);
    }
}
