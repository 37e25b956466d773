/*
 * Sends taps on the gift-count dialog's root layout through ClickThrottle; the throttled callback
 * calls GiftNumInputDialog.onRootClick, which hides the soft keyboard for the number field.
 */
package app.chat.ui;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class RootClickListener implements ThrottleClickListener {
    public final GiftNumInputDialog dialog;

    public RootClickListener(GiftNumInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override // app.util.ThrottleClickListener
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override // app.util.ThrottleClickListener, android.view.View.OnClickListener
    public void onClick(View v) {
        // Raw taps reach only the throttle helper.
        ClickThrottle.throttleClick(this, v);
    }

    @Override // app.util.ThrottleClickListener
    public final void onThrottleClick(View view) {
        GiftNumInputDialog.onRootClick(this.dialog, view);
    }
}
