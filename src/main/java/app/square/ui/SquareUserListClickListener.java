/*
 * Handles a click for SquareUserListActivity. Raw clicks go through ClickThrottle, and the
 * throttled callback calls the activity's static handleConfirmClick.
 */
package app.square.ui;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.message.square.SquareUserListActivity;

public final class SquareUserListClickListener implements ThrottleClickListener {
    public final SquareUserListActivity activity;

    public SquareUserListClickListener(SquareUserListActivity activity) {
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
        SquareUserListActivity.handleConfirmClick(activity, view);
    }
}
