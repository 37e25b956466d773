/*
 * Click listener whose onClick passes the view and itself to ClickThrottle.throttleClick.
 * onThrottleClick calls CancellationActivity's static onConfirmClick with the stored activity and
 * the view. getThrottleTime reports ClickThrottle's default value for this listener.
 */
package app.mine;

import android.view.View;

import com.evdarex.sliao.ui.mine.CancellationActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class CancellationConfirmClickListener implements ThrottleClickListener {
    public final CancellationActivity activity;

    public CancellationConfirmClickListener(CancellationActivity cancellationActivity) {
        this.activity = cancellationActivity;
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    /**
     * Activity and view pass through unchanged, so any confirm logic sits in onConfirmClick.
     */
    @Override
    public final void onThrottleClick(View view) {
        CancellationActivity.onConfirmClick(this.activity, view);
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }
}
