/*
 * Routes each onThrottleClick callback to the static CallVideoRoomActivity.onSwitchQuietClick,
 * passing the activity captured at construction and the clicked view, so the listener itself holds
 * no other state.
 */
package com.evdarex.sliao.ui.call.view;

import android.view.View;

import app.util.ThrottleClickListener;

public final class SwitchQuietClickListener implements ThrottleClickListener {
    public final CallVideoRoomActivity activity;

    public SwitchQuietClickListener(CallVideoRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onThrottleClick(View v) {
        CallVideoRoomActivity.onSwitchQuietClick(
                activity,
                v);
    }
}
