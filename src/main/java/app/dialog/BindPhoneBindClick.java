package app.dialog;

import android.view.View;

import com.evdarex.sliao.ui.mine.widget.BindPhoneDialog;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

/**
 * Click listener for BindPhoneDialog. onClick only hands the view to ClickThrottle, and the
 * dialog's bindPhoneOnClick runs from onThrottleClick.
 */
public final class BindPhoneBindClick implements ThrottleClickListener {
    public final BindPhoneDialog dialog;

    public BindPhoneBindClick(BindPhoneDialog bindPhoneDialog) {
        this.dialog = bindPhoneDialog;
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
        BindPhoneDialog.bindPhoneOnClick(this.dialog, view);
    }
}
