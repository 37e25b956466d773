/*
 * Click listener for a WebActivity. onClick passes the view to ClickThrottle.throttleClick, and
 * getThrottleTime takes ClickThrottle's default. onThrottleClick forwards the stored activity and
 * the view to WebActivity.handleReturnClick.
 */
package web.bridge;

import android.view.View;

import com.evdarex.sliao.ui.common.web.WebActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class ThrottledWebClick implements ThrottleClickListener {
    public final WebActivity activity;

    public ThrottledWebClick(WebActivity webActivity) {
        activity = webActivity;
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
        WebActivity.handleReturnClick(activity, view);
    }
}
