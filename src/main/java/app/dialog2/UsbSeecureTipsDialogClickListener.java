/*
 * Routes clicks on a UsbSeecureTipsDialog control to its cancel handler: onClick gives each click
 * and this listener to ClickThrottle.throttleClick, and onThrottleClick passes the view to
 * UsbSeecureTipsDialog.dispatchCancelClick with the dialog held since construction;
 * getThrottleTime uses ClickThrottle's default.
 */
package app.dialog2;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.widget.UsbSeecureTipsDialog;

public final class UsbSeecureTipsDialogClickListener implements ThrottleClickListener {
    public final UsbSeecureTipsDialog dialog;

    public UsbSeecureTipsDialogClickListener(UsbSeecureTipsDialog usbSeecureTipsDialog) {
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
        UsbSeecureTipsDialog.dispatchCancelClick(this.dialog, view);
    }
}
