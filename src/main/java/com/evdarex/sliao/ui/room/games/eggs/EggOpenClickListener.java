/*
 * Forwards taps on its view to RoomGoldenEggActivity.onOnceClick for the held activity. Each click
 * goes through ClickThrottle, and only onThrottleClick calls into the activity.
 */
package com.evdarex.sliao.ui.room.games.eggs;

import android.view.View;

import app.util.ThrottleClickListener;
import app.util.ClickThrottle;

public final class EggOpenClickListener implements ThrottleClickListener {
    public final RoomGoldenEggActivity activity;

    public EggOpenClickListener(RoomGoldenEggActivity activity) {
        this.activity = activity;
    }

    @Override public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    /**
     * The activity is not called directly here; throttleClick receives this listener and the view,
     * and the activity call lives in onThrottleClick.
     */
    @Override public void onClick(View v) {
        ClickThrottle.throttleClick(this, v);
    }

    @Override public final void onThrottleClick(View v) {
        RoomGoldenEggActivity.onOnceClick(activity, v);
    }
}
