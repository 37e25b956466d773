/*
 * Routes clicks on the MessageTipDialog confirm button through ClickThrottle; the throttled
 * callback calls MessageTipDialog.onConfirmClick, which dismisses that dialog.
 */
package app.chat.ui;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class MessageTipConfirmClickListener implements ThrottleClickListener {
    public final MessageTipDialog dialog;

    public MessageTipConfirmClickListener(MessageTipDialog dialog) {
        this.dialog = dialog;
    }

    @Override // app.util.ThrottleClickListener
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override // app.util.ThrottleClickListener, android.view.View.OnClickListener
    public void onClick(View v) {
        // Raw clicks go only to the throttle helper, not to the dialog.
        ClickThrottle.throttleClick(this, v);
    }

    @Override // app.util.ThrottleClickListener
    public final void onThrottleClick(View view) {
        MessageTipDialog.onConfirmClick(this.dialog, view);
    }
}
