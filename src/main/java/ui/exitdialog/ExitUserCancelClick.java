/*
 * Cancel-button listener for ExitUserDialog. It holds the dialog and routes each raw click through
 * ClickThrottle.throttleClick before the forwarder named in its class comment is called.
 */
package ui.exitdialog;

import android.view.View;

import com.evdarex.sliao.ui.main.ExitUserDialog;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

/**
 * Routes to ExitUserDialog's cancel forwarder. Only clicks passed by
 * ClickThrottle reach it.
 */
public final class ExitUserCancelClick implements ThrottleClickListener {

    public final ExitUserDialog dialog;

    public ExitUserCancelClick(ExitUserDialog dialog) {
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
        ExitUserDialog.forwardCancelClick(dialog, view);
    }
}
