/*
 * Click listener for the confirm action of ExitTaskDialog. onClick hands the click to
 * ClickThrottle.throttleClick, and onThrottleClick forwards it to the dialog's static confirm
 * handler.
 */
package ui.exitdialog;

import android.view.View;

import com.evdarex.sliao.ui.main.ExitTaskDialog;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class ExitTaskConfirmClick implements ThrottleClickListener {

    public final ExitTaskDialog dialog;

    public ExitTaskConfirmClick(ExitTaskDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getThrottleTime() {
        // The throttle window is ClickThrottle's default for this listener.
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        ExitTaskDialog.onConfirmClicked(dialog, view);
    }
}
