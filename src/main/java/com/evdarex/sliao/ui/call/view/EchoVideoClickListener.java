/*
 * Routes each onThrottleClick callback to the static CallVideoRoomActivity.onEchoVideoClick,
 * passing the activity captured at construction and the clicked view, so the listener itself holds
 * no other state.
 */
package com.evdarex.sliao.ui.call.view;

import android.view.View;

import app.util.ThrottleClickListener;

public final class EchoVideoClickListener implements ThrottleClickListener {
    public final CallVideoRoomActivity activity;

    public EchoVideoClickListener(CallVideoRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onThrottleClick(View v) {
        CallVideoRoomActivity.onEchoVideoClick(
                activity,
                v);
    }
}
