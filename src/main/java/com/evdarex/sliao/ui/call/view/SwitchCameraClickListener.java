/*
 * Routes each onThrottleClick callback to the static CallVideoRoomActivity.onSwitchCameraClick,
 * passing the activity captured at construction and the clicked view, so the listener itself holds
 * no other state.
 */
package com.evdarex.sliao.ui.call.view;

import android.view.View;

import app.util.ThrottleClickListener;

public final class SwitchCameraClickListener implements ThrottleClickListener {
    public final CallVideoRoomActivity activity;

    public SwitchCameraClickListener(CallVideoRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onThrottleClick(View v) {
        CallVideoRoomActivity.onSwitchCameraClick(
                activity,
                v);
    }
}
