/*
 * Handles the capture button of the square chat screen. Raw clicks go to ClickThrottle, and the
 * throttled callback forwards to SquareChatActivity.onCaptureClick.
 */
package app.square.ui;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.message.square.SquareChatActivity;

public final class SquareChatCaptureClickListener implements ThrottleClickListener {
    public final SquareChatActivity activity;

    public SquareChatCaptureClickListener(SquareChatActivity activity) {
        this.activity = activity;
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
        // Passes the activity captured at construction and the clicked view to the static handler.
        SquareChatActivity.onCaptureClick(activity, view);
    }
}
