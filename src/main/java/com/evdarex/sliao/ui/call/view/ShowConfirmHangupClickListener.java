/*
 * Routes each onThrottleClick callback to the static
 * CallVideoRoomActivity.onShowConfirmHangupClick, passing the activity captured at construction
 * and the clicked view; the listener holds no other state.
 */
package com.evdarex.sliao.ui.call.view;

import android.view.View;

import app.util.ThrottleClickListener;

public final class ShowConfirmHangupClickListener implements ThrottleClickListener {
    public final CallVideoRoomActivity activity;

    public ShowConfirmHangupClickListener(CallVideoRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onThrottleClick(View v) {
        CallVideoRoomActivity.onShowConfirmHangupClick(
                activity,
                v);
    }
}
