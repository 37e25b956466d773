/*
 * Routes a click on a CancellationActivity view through ClickThrottle.throttleClick.
 * onThrottleClick holds the step the click leads to: the activity's static onBackClick, given the
 * stored activity and the clicked view. The throttle time is ClickThrottle's default.
 */
package app.mine;

import android.view.View;

import com.evdarex.sliao.ui.mine.CancellationActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class CancellationBackClickListener implements ThrottleClickListener {
    /**
     * Activity given to onBackClick; it is set once by the constructor and never reassigned.
     */
    public final CancellationActivity activity;

    public CancellationBackClickListener(CancellationActivity cancellationActivity) {
        this.activity = cancellationActivity;
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        CancellationActivity.onBackClick(this.activity, view);
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }
}
