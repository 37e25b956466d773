/*
 * Click listener for MyVisitorListActivity. onClick passes each click to
 * ClickThrottle.throttleClick together with this listener, and getThrottleTime uses
 * ClickThrottle's default interval. onThrottleClick forwards the view to
 * MyVisitorListActivity.onTipClick for the stored activity.
 */
package app.mine;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.mine.MyVisitorListActivity;

public final class MyVisitorClickListener implements ThrottleClickListener {
    private final MyVisitorListActivity activity;

    public MyVisitorClickListener(MyVisitorListActivity activity) {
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
        MyVisitorListActivity.onTipClick(activity, view);
    }
}
