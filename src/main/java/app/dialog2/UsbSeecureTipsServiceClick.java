/*
 * onClick passes each click, with this listener, to ClickThrottle.throttleClick, and
 * getThrottleTime takes ClickThrottle's default for this instance. The forwarding itself happens
 * only in onThrottleClick, which calls the static UsbSeecureTipsDialog.dispatchServiceClick with
 * the stored dialog and the clicked view.
 */
package app.dialog2;

import android.view.View;

import com.evdarex.sliao.ui.widget.UsbSeecureTipsDialog;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

/**
 * Throttled click for UsbSeecureTipsDialog's service view, bound to the dialog given at
 * construction.
 */
public final class UsbSeecureTipsServiceClick implements ThrottleClickListener {
    public final UsbSeecureTipsDialog dialog;

    public UsbSeecureTipsServiceClick(UsbSeecureTipsDialog usbSeecureTipsDialog) {
        this.dialog = usbSeecureTipsDialog;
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
        UsbSeecureTipsDialog.dispatchServiceClick(this.dialog, view);
    }
}
