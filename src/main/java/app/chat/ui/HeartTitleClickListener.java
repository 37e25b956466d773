/*
 * Sends clicks through ClickThrottle, and the throttled callback hands them to
 * HeartTitleHelper.onTitleClick with the helper given at construction.
 */
package app.chat.ui;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;
import com.evdarex.sliao.ui.message.widget.HeartTitleHelper;

public final class HeartTitleClickListener implements ThrottleClickListener {
    public final HeartTitleHelper helper;

    public HeartTitleClickListener(HeartTitleHelper helper) {
        this.helper = helper;
    }

    @Override // app.util.ThrottleClickListener
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override // app.util.ThrottleClickListener, android.view.View.OnClickListener
    public void onClick(View v) {
        // Raw clicks are not handled here; only onThrottleClick reaches the helper.
        ClickThrottle.throttleClick(this, v);
    }

    @Override // app.util.ThrottleClickListener
    public final void onThrottleClick(View view) {
        HeartTitleHelper.onTitleClick(this.helper, view);
    }
}
