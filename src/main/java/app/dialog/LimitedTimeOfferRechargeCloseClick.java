package app.dialog;

import android.view.View;

import com.evdarex.sliao.ui.mine.widget.LimitedTimeOfferRechargeDialog;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

/**
 * Click listener for LimitedTimeOfferRechargeDialog. onClick only hands the view to ClickThrottle,
 * and the dialog's closeOnClick runs from onThrottleClick, never straight from onClick.
 */
public final class LimitedTimeOfferRechargeCloseClick implements ThrottleClickListener {
    public final LimitedTimeOfferRechargeDialog dialog;

    public LimitedTimeOfferRechargeCloseClick(LimitedTimeOfferRechargeDialog limitedTimeOfferRechargeDialog) {
        this.dialog = limitedTimeOfferRechargeDialog;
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
        LimitedTimeOfferRechargeDialog.closeOnClick(this.dialog, view);
    }
}
