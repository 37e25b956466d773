/*
 * Click listener for a CallTypeDialog that passes each click through ClickThrottle with its
 * default interval and forwards the throttled click to CallTypeDialog.onCancelClick together with
 * its owner.
 */
package app.chat.ui;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class QuaternaryClickListener implements ThrottleClickListener {

    public final CallTypeDialog owner;

    public QuaternaryClickListener(CallTypeDialog owner) {
        this.owner = owner;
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
        CallTypeDialog.onCancelClick(owner, view);
    }
}
