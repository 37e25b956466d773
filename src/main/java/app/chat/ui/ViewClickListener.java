/*
 * Throttled click wrapper used by WechatIconView: raw clicks go to ClickThrottle.throttleClick,
 * and the throttled callback forwards to WechatIconView.dispatchClick, which skips a null
 * listener.
 */
package app.chat.ui;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class ViewClickListener implements ThrottleClickListener {

    public final View.OnClickListener listener;

    public ViewClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View v) {
        ClickThrottle.throttleClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        WechatIconView.dispatchClick(listener, v);
    }
}
