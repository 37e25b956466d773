/*
 * Forwards province clicks to RoomUserScreenActivity.onProvinceClick for the activity given at
 * construction. Incoming clicks are first passed to ClickThrottle.throttleClick, and the handler
 * call sits in onThrottleClick.
 */
package app.home;

import android.view.View;

import com.evdarex.sliao.ui.home.RoomUserScreenActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class RoomUserScreenProvinceClickListener implements ThrottleClickListener {
    public final RoomUserScreenActivity activity;

    public RoomUserScreenProvinceClickListener(RoomUserScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleTime() {
        // The throttle interval comes from ClickThrottle.defaultThrottleTime, not from a
        // per-listener value.
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        RoomUserScreenActivity.onProvinceClick(this.activity, view);
    }
}
