/*
 * Passes taps through ClickThrottle with its default interval and forwards each throttled tap to
 * GiftConfirmDialog.onConfirmClick, which runs the owner's confirm action: send a gift, send a
 * heartbeat or close.
 */
package app.chat.ui;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

/**
 * 确认按钮点击监听器
 */
public final class SecondaryClickListener implements ThrottleClickListener {

    public final GiftConfirmDialog owner;

    public SecondaryClickListener(GiftConfirmDialog owner) {
        this.owner = owner;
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
        GiftConfirmDialog.onConfirmClick(owner, view);
    }
}
