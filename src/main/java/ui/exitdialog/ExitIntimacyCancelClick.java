/*
 * Click listener for the cancel action of ExitIntimacyDialog. onClick goes through
 * ClickThrottle.throttleClick, and onThrottleClick calls the dialog's static cancel handler with
 * the clicked view.
 */
package ui.exitdialog;

import android.view.View;

import com.evdarex.sliao.ui.main.ExitIntimacyDialog;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class ExitIntimacyCancelClick implements ThrottleClickListener {

    public final ExitIntimacyDialog dialog;

    public ExitIntimacyCancelClick(ExitIntimacyDialog dialog) {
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
        ExitIntimacyDialog.onCancelClicked(dialog, view);
    }
}
