package app.dialog;

import android.view.View;

import com.evdarex.sliao.ui.mine.widget.RechargeDialog;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

/**
 * Click listener for RechargeDialog. onClick only hands the view to ClickThrottle, and the
 * dialog's rechargeOnClick runs from onThrottleClick.
 */
public final class RechargeButtonClick implements ThrottleClickListener {
    public final RechargeDialog dialog;

    public RechargeButtonClick(RechargeDialog rechargeDialog) {
        this.dialog = rechargeDialog;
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
        RechargeDialog.rechargeOnClick(this.dialog, view);
    }
}
