/*
 * Routes each onThrottleClick callback to the static CallVideoRoomActivity.onSwitchVideoViewClick,
 * passing the activity captured at construction and the clicked view; the listener holds no other
 * state.
 */
package com.evdarex.sliao.ui.call.view;

import android.view.View;

import app.util.ThrottleClickListener;

public final class SwitchVideoViewClickListener implements ThrottleClickListener {
    public final CallVideoRoomActivity activity;

    public SwitchVideoViewClickListener(CallVideoRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onThrottleClick(View v) {
        CallVideoRoomActivity.onSwitchVideoViewClick(
                activity,
                v);
    }
}
