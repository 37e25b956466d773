/*
 * Click listener that holds a CallHelper and a target id. Taps go through
 * ClickThrottle.throttleClick, and onThrottleClick passes helper, targetId and the view to
 * CallHelper.timeoutOtherVideoClick.
 */
package com.evdarex.sliao.ui.im2;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class CallTimeoutOtherVideoClickListener implements ThrottleClickListener {

    public final CallHelper helper;
    public final long targetId;

    public CallTimeoutOtherVideoClickListener(CallHelper helper, long targetId) {
        this.helper = helper;
        this.targetId = targetId;
    }

    @Override
    public int getThrottleTime() {
        // The throttle interval is ClickThrottle's default for this listener.
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View v) {
        ClickThrottle.throttleClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        CallHelper.timeoutOtherVideoClick(helper, targetId, v);
    }
}
