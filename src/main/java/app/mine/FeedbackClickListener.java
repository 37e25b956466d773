/*
 * Click listener for FeedbackActivity. onClick passes each click to ClickThrottle.throttleClick
 * with this listener, and getThrottleTime uses ClickThrottle's default interval. onThrottleClick
 * forwards the view to FeedbackActivity.onSubmitClick for the stored activity.
 */
package app.mine;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.mine.FeedbackActivity;

public final class FeedbackClickListener implements ThrottleClickListener {
    private final FeedbackActivity activity;

    public FeedbackClickListener(FeedbackActivity activity) {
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
        FeedbackActivity.onSubmitClick(activity, view);
    }
}
