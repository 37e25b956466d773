/*
 * Click listener for the cancel action of ExitFirstRechargeDialog. onClick passes the click to
 * ClickThrottle.throttleClick, and onThrottleClick forwards it to the dialog's static cancel
 * handler.
 */
package ui.exitdialog;

import android.view.View;

import com.evdarex.sliao.ui.main.ExitFirstRechargeDialog;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class ExitFirstRechargeCancelClick implements ThrottleClickListener {

    public final ExitFirstRechargeDialog dialog;

    public ExitFirstRechargeCancelClick(ExitFirstRechargeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getThrottleTime() {
        // The throttle window is taken from ClickThrottle's default for this listener.
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        ExitFirstRechargeDialog.onCancelClicked(dialog, view);
    }
}
