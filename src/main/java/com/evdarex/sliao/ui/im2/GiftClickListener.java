/*
 * Click listener that holds a GiftHelper and the GiftMessageInfo it was built for. Taps go through
 * ClickThrottle.throttleClick, and onThrottleClick passes both, with the view, to
 * GiftHelper.handleMoLiaoGiftClick.
 */
package com.evdarex.sliao.ui.im2;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class GiftClickListener implements ThrottleClickListener {
    public final GiftHelper helper;
    public final GiftMessageInfo info;

    public GiftClickListener(GiftHelper helper, GiftMessageInfo info) {
        this.helper = helper;
        this.info = info;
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
        GiftHelper.handleMoLiaoGiftClick(helper, info, v);
    }
}
