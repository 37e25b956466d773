/*
 * Forwards confirm-button clicks of a GiftNumInputDialog through the ClickThrottle helper, so the
 * dialog's number check runs from onThrottleClick rather than directly from onClick.
 */
package app.chat.ui;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class ConfirmClickListener implements ThrottleClickListener {
    public final GiftNumInputDialog dialog;

    public ConfirmClickListener(GiftNumInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override // app.util.ThrottleClickListener
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override // app.util.ThrottleClickListener, android.view.View.OnClickListener
    public void onClick(View v) {
        // Every raw click goes to ClickThrottle first; this method never calls the dialog itself.
        ClickThrottle.throttleClick(this, v);
    }

    @Override // app.util.ThrottleClickListener
    public final void onThrottleClick(View view) {
        GiftNumInputDialog.onConfirmClick(this.dialog, view);
    }
}
