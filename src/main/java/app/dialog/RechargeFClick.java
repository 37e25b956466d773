package app.dialog;

import android.view.View;

import com.evdarex.sliao.ui.mine.widget.RechargeDialog;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

/**
 * Click listener for RechargeDialog. onClick only hands the view to ClickThrottle, and the
 * dialog's lambda$onViewCreated$5 runs from onThrottleClick.
 */
public final class RechargeFClick implements ThrottleClickListener {
    public final RechargeDialog dialog;

    public RechargeFClick(RechargeDialog rechargeDialog) {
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
        RechargeDialog.lambda$onViewCreated$5(this.dialog, view);
    }
}
