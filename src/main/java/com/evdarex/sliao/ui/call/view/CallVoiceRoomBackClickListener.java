/*
 * Throttled click listener bound to one CallVoiceRoomActivity. Raw clicks go to ClickThrottle with
 * the default throttle time, and onThrottleClick passes the activity and the view to the static
 * CallVoiceRoomActivity.handleBackClick.
 */
package com.evdarex.sliao.ui.call.view;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class CallVoiceRoomBackClickListener implements ThrottleClickListener {
    public final CallVoiceRoomActivity activity;

    public CallVoiceRoomBackClickListener(CallVoiceRoomActivity callVoiceRoomActivity) {
        this.activity = callVoiceRoomActivity;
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
        CallVoiceRoomActivity.handleBackClick(this.activity, view);
    }
}
