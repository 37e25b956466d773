/*
 * Routes clicks through ClickThrottle; the throttled callback passes them to
 * HeartTitleHelper.onSelfAvatarClick with the helper given at construction.
 */
package app.chat.ui;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;
import com.evdarex.sliao.ui.message.widget.HeartTitleHelper;

public final class SelfAvatarClickListener implements ThrottleClickListener {
    public final HeartTitleHelper helper;

    public SelfAvatarClickListener(HeartTitleHelper helper) {
        this.helper = helper;
    }

    @Override // app.util.ThrottleClickListener
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override // app.util.ThrottleClickListener, android.view.View.OnClickListener
    public void onClick(View v) {
        // onClick never calls the helper itself; only onThrottleClick does.
        ClickThrottle.throttleClick(this, v);
    }

    @Override // app.util.ThrottleClickListener
    public final void onThrottleClick(View view) {
        HeartTitleHelper.onSelfAvatarClick(this.helper, view);
    }
}
