/*
 * Click listener for the confirm action of ExitIntimacyDialog. onClick goes through
 * ClickThrottle.throttleClick, and onThrottleClick calls the dialog's static confirm handler with
 * the view.
 */
package ui.exitdialog;

import android.view.View;

import com.evdarex.sliao.ui.main.ExitIntimacyDialog;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class ExitIntimacyConfirmClick implements ThrottleClickListener {

    public final ExitIntimacyDialog dialog;

    public ExitIntimacyConfirmClick(ExitIntimacyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getThrottleTime() {
        // The throttle window comes from ClickThrottle's default value for this listener.
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        ExitIntimacyDialog.onConfirmClicked(dialog, view);
    }
}
