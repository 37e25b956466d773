/*
 * Routes clicks on an InputDialog's cancel control: onClick hands each click and this listener to
 * ClickThrottle.throttleClick, and onThrottleClick passes the view to
 * InputDialog.dispatchCancelClick with the dialog held since construction; getThrottleTime uses
 * ClickThrottle's default.
 */
package app.dialog2;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class InputDialogCancelClickListener implements ThrottleClickListener {
    public final InputDialog dialog;

    public InputDialogCancelClickListener(InputDialog inputDialog) {
        this.dialog = inputDialog;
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
        InputDialog.dispatchCancelClick(this.dialog, view);
    }
}
