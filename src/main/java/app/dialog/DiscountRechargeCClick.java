package app.dialog;

import android.view.View;

import com.evdarex.sliao.ui.mine.widget.DiscountRechargeDialog;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

/**
 * Click listener for DiscountRechargeDialog. onClick only hands the view to ClickThrottle, and the
 * dialog's lambda$onViewCreated$1 runs from onThrottleClick, never from onClick.
 */
public final class DiscountRechargeCClick implements ThrottleClickListener {
    public final DiscountRechargeDialog dialog;

    public DiscountRechargeCClick(DiscountRechargeDialog discountRechargeDialog) {
        this.dialog = discountRechargeDialog;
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
        DiscountRechargeDialog.lambda$onViewCreated$1(this.dialog, view);
    }
}
