package app.dialog;

import android.view.View;

import com.evdarex.sliao.ui.mine.widget.RechargeChannelDialog;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

/**
 * Click listener for RechargeChannelDialog. onClick only hands the view to ClickThrottle, and the
 * dialog's cancelOnClick runs from onThrottleClick, never from onClick.
 */
public final class RechargeChannelCancelClick implements ThrottleClickListener {
    public final RechargeChannelDialog dialog;

    public RechargeChannelCancelClick(RechargeChannelDialog rechargeChannelDialog) {
        this.dialog = rechargeChannelDialog;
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
        RechargeChannelDialog.cancelOnClick(this.dialog, view);
    }
}
