/*
 * Cancel-button listener for ExitUnreadDialog. It holds the dialog and, like its sibling
 * listeners, sends raw clicks through ClickThrottle.throttleClick before calling the dialog's
 * static handler.
 */
package ui.exitdialog;

import android.view.View;

import com.evdarex.sliao.ui.main.ExitUnreadDialog;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

/**
 * Routes to ExitUnreadDialog's cancel handler. Only clicks passed by
 * ClickThrottle reach it.
 */
public final class ExitUnreadCancelClick implements ThrottleClickListener {

    public final ExitUnreadDialog dialog;

    public ExitUnreadCancelClick(ExitUnreadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getThrottleTime() {
        // The throttle window comes from ClickThrottle's default; give this method its own value
        // to change the window for this button only.
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        ExitUnreadDialog.onCancelClicked(dialog, view);
    }
}
