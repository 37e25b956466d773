/*
 * Routes clicks to RoomUserScreenActivity.onBackClick for one activity instance. Raw clicks enter
 * at onClick and go to ClickThrottle.throttleClick, while the back action itself lives in
 * onThrottleClick.
 */
package app.home;

import android.view.View;

import com.evdarex.sliao.ui.home.RoomUserScreenActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class RoomUserScreenBackClick implements ThrottleClickListener {

    public final RoomUserScreenActivity activity;

    public RoomUserScreenBackClick(RoomUserScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        // Nothing here calls onThrottleClick directly; the click is handed to ClickThrottle
        // together with this listener.
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        RoomUserScreenActivity.onBackClick(this.activity, view);
    }
}
