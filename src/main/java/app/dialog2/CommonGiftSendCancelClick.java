/*
 * onClick passes each click, with this listener, to ClickThrottle.throttleClick, and
 * getThrottleTime takes ClickThrottle's default for this instance. The forwarding itself happens
 * only in onThrottleClick, which calls the static CommonGiftSendDialog.onCancelClick with the
 * stored dialog and the clicked view.
 */
package app.dialog2;

import android.view.View;

import com.evdarex.sliao.ui.widget.CommonGiftSendDialog;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

/**
 * Throttled click for CommonGiftSendDialog's cancel button, bound to the dialog given at
 * construction.
 */
public final class CommonGiftSendCancelClick implements ThrottleClickListener {
    public final CommonGiftSendDialog dialog;

    public CommonGiftSendCancelClick(CommonGiftSendDialog commonGiftSendDialog) {
        this.dialog = commonGiftSendDialog;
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
        CommonGiftSendDialog.onCancelClick(this.dialog, view);
    }
}
