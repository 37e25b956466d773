package app.dialog;

import android.view.View;

import com.evdarex.sliao.ui.mine.widget.ConfirmCancelLimitedTimeOfferRechargeDialog;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

/**
 * Click listener for ConfirmCancelLimitedTimeOfferRechargeDialog. onClick only hands the view to
 * ClickThrottle, and the dialog's cancelOnClick runs from onThrottleClick, never straight
 * from onClick.
 */
public final class ConfirmCancelCancelClick implements ThrottleClickListener {
    public final ConfirmCancelLimitedTimeOfferRechargeDialog dialog;

    public ConfirmCancelCancelClick(ConfirmCancelLimitedTimeOfferRechargeDialog confirmCancelLimitedTimeOfferRechargeDialog) {
        this.dialog = confirmCancelLimitedTimeOfferRechargeDialog;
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
        ConfirmCancelLimitedTimeOfferRechargeDialog.cancelOnClick(this.dialog, view);
    }
}
