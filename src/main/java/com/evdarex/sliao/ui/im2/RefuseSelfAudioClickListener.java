/*
 * Sends a throttled click to CallHelper.refuseSelfAudioClick with the CallHelper and user id that
 * the constructor stores in final fields.
 */
package com.evdarex.sliao.ui.im2;

import android.view.View;

import app.util.ThrottleClickListener;

public final class RefuseSelfAudioClickListener implements ThrottleClickListener {
    public final CallHelper helper;
    public final long userId;

    public RefuseSelfAudioClickListener(CallHelper helper, long userId) {
        this.helper = helper;
        this.userId = userId;
    }

    @Override
    public void onClick(View view) {
        // onClick adds nothing of its own; the only CallHelper call is in onThrottleClick.
        ThrottleClickListener.super.onClick(view);
    }

    @Override
    public final void onThrottleClick(View view) {
        CallHelper.refuseSelfAudioClick(helper, userId, view);
    }
}
