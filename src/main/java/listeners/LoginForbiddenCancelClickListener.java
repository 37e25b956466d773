package listeners;

import android.view.View;

import com.evdarex.sliao.ui.widget.LoginForbiddenDialog;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

/**
 * Cancel button of LoginForbiddenDialog. Clicks go through ClickThrottle, so only throttled clicks reach it.
 */
public final class LoginForbiddenCancelClickListener implements ThrottleClickListener {

    public final LoginForbiddenDialog dialog;

    public LoginForbiddenCancelClickListener(LoginForbiddenDialog dialog) {
        this.dialog = dialog;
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
        LoginForbiddenDialog.onCancelClicked(dialog, view);
    }
}
