package app.dialog;

import android.view.View;

import com.evdarex.sliao.ui.mine.widget.BindPhoneDialog;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

/**
 * Click listener for BindPhoneDialog. onClick only hands the view to ClickThrottle, and the
 * dialog's hideExplainOnClick runs from onThrottleClick.
 */
public final class BindPhoneHideExplainClick implements ThrottleClickListener {
    public final BindPhoneDialog dialog;

    public BindPhoneHideExplainClick(BindPhoneDialog bindPhoneDialog) {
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
        BindPhoneDialog.hideExplainOnClick(this.dialog, view);
    }
}
