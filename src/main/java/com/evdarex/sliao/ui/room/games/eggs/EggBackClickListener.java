/*
 * Forwards taps on its view to RoomGoldenEggActivity.onBackClick for the activity it holds. Clicks
 * pass through ClickThrottle, and only onThrottleClick reaches the activity.
 */
package com.evdarex.sliao.ui.room.games.eggs;

import android.view.View;

import app.util.ThrottleClickListener;
import app.util.ClickThrottle;

public final class EggBackClickListener implements ThrottleClickListener {
    public final RoomGoldenEggActivity activity;

    public EggBackClickListener(RoomGoldenEggActivity activity) {
        this.activity = activity;
    }

    @Override public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    /**
     * The activity is not called from here; throttleClick receives this listener and the view, and
     * the activity call sits in onThrottleClick.
     */
    @Override public void onClick(View v) {
        ClickThrottle.throttleClick(this, v);
    }

    @Override public final void onThrottleClick(View v) {
        RoomGoldenEggActivity.onBackClick(activity, v);
    }
}
