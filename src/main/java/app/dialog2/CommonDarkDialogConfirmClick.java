/*
 * onClick passes each click, with this listener, to ClickThrottle.throttleClick, and
 * getThrottleTime takes ClickThrottle's default for this instance. The forwarding itself happens
 * in onThrottleClick, which calls the static CommonDarkDialog.onConfirmClick with the stored
 * dialog and the clicked view.
 */
package app.dialog2;

import android.view.View;

import com.evdarex.sliao.ui.widget.CommonDarkDialog;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

/**
 * Throttled click for CommonDarkDialog's confirm button, bound to the dialog given at construction.
 */
public final class CommonDarkDialogConfirmClick implements ThrottleClickListener {
    public final CommonDarkDialog dialog;

    public CommonDarkDialogConfirmClick(CommonDarkDialog commonDarkDialog) {
        this.dialog = commonDarkDialog;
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
        CommonDarkDialog.onConfirmClick(this.dialog, view);
    }
}
