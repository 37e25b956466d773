/*
 * Click listener for BindCodeActivity. onClick hands each click to ClickThrottle.throttleClick
 * together with this listener, and getThrottleTime reports ClickThrottle's default interval.
 * onThrottleClick forwards the view to BindCodeActivity.openRecordsFromClick for the activity
 * given at construction.
 */
package app.mine;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.mine.BindCodeActivity;

public final class BindCodeRecordsClickListener implements ThrottleClickListener {
    private final BindCodeActivity activity;

    public BindCodeRecordsClickListener(BindCodeActivity activity) {
        this.activity = activity;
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
    public final void onThrottleClick(View view) {
        BindCodeActivity.openRecordsFromClick(activity, view);
    }
}
