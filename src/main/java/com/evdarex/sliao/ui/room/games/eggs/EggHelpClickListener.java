/*
 * Forwards taps on its view to RoomGoldenEggActivity.onExplainClick, the same target
 * EggRuleClickListener uses. Clicks pass through ClickThrottle before onThrottleClick reaches the
 * activity.
 */
package com.evdarex.sliao.ui.room.games.eggs;

import android.view.View;

import app.util.ThrottleClickListener;
import app.util.ClickThrottle;

public final class EggHelpClickListener implements ThrottleClickListener {
    public final RoomGoldenEggActivity activity;

    public EggHelpClickListener(RoomGoldenEggActivity activity) {
        this.activity = activity;
    }

    @Override public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    /**
     * Nothing is opened from here; throttleClick gets this listener and the view, and the explain
     * call lives in onThrottleClick.
     */
    @Override public void onClick(View v) {
        ClickThrottle.throttleClick(this, v);
    }

    @Override public final void onThrottleClick(View v) {
        RoomGoldenEggActivity.onExplainClick(activity, v);
    }
}
