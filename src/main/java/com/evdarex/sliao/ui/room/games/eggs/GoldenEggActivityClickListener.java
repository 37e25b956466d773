/*
 * Forwards taps on a view to RoomGoldenEggActivity.onBackClick for the activity given at
 * construction, first sending each raw click through ClickThrottle with its default interval.
 */
package com.evdarex.sliao.ui.room.games.eggs;

import android.view.View;

import app.util.ThrottleClickListener;
import app.util.ClickThrottle;

public final class GoldenEggActivityClickListener implements ThrottleClickListener {
    public final RoomGoldenEggActivity activity;

    public GoldenEggActivityClickListener(RoomGoldenEggActivity roomGoldenEggActivity) {
        this.activity = roomGoldenEggActivity;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        // The action lives in onThrottleClick, which this class never calls directly.
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        RoomGoldenEggActivity.onBackClick(this.activity, view);
    }
}
