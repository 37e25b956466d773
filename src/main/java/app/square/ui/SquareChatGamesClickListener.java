/*
 * Handles the games button of the square chat screen. Clicks go through ClickThrottle, and the
 * throttled callback forwards to SquareChatActivity.onGamesClick.
 */
package app.square.ui;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.message.square.SquareChatActivity;

public final class SquareChatGamesClickListener implements ThrottleClickListener {
    public final SquareChatActivity activity;

    public SquareChatGamesClickListener(SquareChatActivity activity) {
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
        // The activity is fixed when the listener is built; only the view changes per click.
        SquareChatActivity.onGamesClick(activity, view);
    }
}
