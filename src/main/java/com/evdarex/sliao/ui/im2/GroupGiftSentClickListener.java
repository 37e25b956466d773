/*
 * Click listener that holds a GroupGiftSentHelper and the GroupGiftSentMessageInfo it serves. Taps
 * go through ClickThrottle.throttleClick, and onThrottleClick passes both, with the view, to
 * GroupGiftSentHelper.onSendGiftClick.
 */
package com.evdarex.sliao.ui.im2;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class GroupGiftSentClickListener implements ThrottleClickListener {
    public final GroupGiftSentHelper helper;
    public final GroupGiftSentMessageInfo info;

    public GroupGiftSentClickListener(GroupGiftSentHelper helper, GroupGiftSentMessageInfo info) {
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
        GroupGiftSentHelper.onSendGiftClick(helper, info, v);
    }
}
