/*
 * Routes a click to LoginCodeDialog.dispatchRefreshClick for the dialog given at construction.
 * onClick first hands the click, with this listener, to ClickThrottle.throttleClick, and
 * getThrottleTime takes ClickThrottle's default.
 */
package app.dialog2;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class LoginCodeRefreshClick implements ThrottleClickListener {
    public final LoginCodeDialog dialog;

    public LoginCodeRefreshClick(LoginCodeDialog loginCodeDialog) {
        this.dialog = loginCodeDialog;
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
        LoginCodeDialog.dispatchRefreshClick(this.dialog, view);
    }
}
