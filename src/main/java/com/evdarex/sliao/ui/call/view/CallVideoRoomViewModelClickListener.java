/*
 * Throttled click listener that holds a CallVideoRoomViewModel instead of an activity. Raw clicks
 * go to ClickThrottle with the default throttle time, and onThrottleClick passes that ViewModel
 * and the view to the static CallVideoRoomActivity.switchVideoViewOnClick.
 */
package com.evdarex.sliao.ui.call.view;

import android.view.View;

import com.evdarex.sliao.ui.call.model.CallVideoRoomViewModel;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class CallVideoRoomViewModelClickListener implements ThrottleClickListener {
    public final CallVideoRoomViewModel viewModel;

    public CallVideoRoomViewModelClickListener(CallVideoRoomViewModel callVideoRoomViewModel) {
        this.viewModel = callVideoRoomViewModel;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        CallVideoRoomActivity.switchVideoViewOnClick(this.viewModel, view);
    }
}
