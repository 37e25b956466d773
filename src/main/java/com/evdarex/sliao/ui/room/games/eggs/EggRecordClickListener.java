/*
 * Forwards taps on its view to RoomGoldenEggActivity.onRecordClick for the held activity. Each
 * click is routed through ClickThrottle, and onThrottleClick makes the activity call.
 */
package com.evdarex.sliao.ui.room.games.eggs;

import android.view.View;

import app.util.ThrottleClickListener;
import app.util.ClickThrottle;

public final class EggRecordClickListener implements ThrottleClickListener {
    public final RoomGoldenEggActivity activity;

    public EggRecordClickListener(RoomGoldenEggActivity activity) {
        this.activity = activity;
    }

    @Override public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    /**
     * The record call is not made here; throttleClick receives this listener and the view, and the
     * activity call sits in onThrottleClick.
     */
    @Override public void onClick(View v) {
        ClickThrottle.throttleClick(this, v);
    }

    @Override public final void onThrottleClick(View v) {
        RoomGoldenEggActivity.onRecordClick(activity, v);
    }
}
