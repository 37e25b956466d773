/*
 * Click listener for InviteShareFragment in this package. onClick sends each click through
 * ClickThrottle.throttleClick with this listener, and getThrottleTime uses ClickThrottle's
 * default. onThrottleClick forwards the view to InviteShareFragment.forwardRetryClick for the
 * stored fragment.
 */
package app.mine;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class InviteShareRetryClickListener implements ThrottleClickListener {
    private final InviteShareFragment target;

    public InviteShareRetryClickListener(InviteShareFragment target) {
        this.target = target;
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
        InviteShareFragment.forwardRetryClick(target, view);
    }
}
