/*
 * Handles the rules button of the square chat screen. Raw clicks go to ClickThrottle, and the
 * throttled callback forwards to SquareChatActivity.onRuleClick.
 */
package app.square.ui;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.message.square.SquareChatActivity;

public final class SquareChatRuleClickListener implements ThrottleClickListener {
    public final SquareChatActivity activity;

    public SquareChatRuleClickListener(SquareChatActivity activity) {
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
        // Uses the activity given to the constructor, so one listener serves that screen only.
        SquareChatActivity.onRuleClick(activity, view);
    }
}
