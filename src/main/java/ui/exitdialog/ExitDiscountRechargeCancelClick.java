/*
 * Click listener for the cancel action of ExitDiscountRechargeDialog. onClick hands the click to
 * ClickThrottle.throttleClick with itself as listener, and onThrottleClick calls the dialog's
 * static cancel handler.
 */
package ui.exitdialog;

import android.view.View;

import com.evdarex.sliao.ui.main.ExitDiscountRechargeDialog;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class ExitDiscountRechargeCancelClick implements ThrottleClickListener {

    public final ExitDiscountRechargeDialog dialog;

    public ExitDiscountRechargeCancelClick(ExitDiscountRechargeDialog dialog) {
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
        ExitDiscountRechargeDialog.onCancelClicked(dialog, view);
    }
}
