/*
 * Routes clicks on a LoginForbiddenDialog's confirm control: onClick gives each click and this
 * listener to ClickThrottle.throttleClick, and onThrottleClick passes the view to
 * LoginForbiddenDialog.onConfirmClicked with the dialog held since construction; getThrottleTime
 * uses ClickThrottle's default value.
 */
package app.dialog2;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.widget.LoginForbiddenDialog;

public final class LoginForbiddenDialogConfirmClickListener implements ThrottleClickListener {
    public final LoginForbiddenDialog dialog;

    public LoginForbiddenDialogConfirmClickListener(LoginForbiddenDialog loginForbiddenDialog) {
        this.dialog = loginForbiddenDialog;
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
        LoginForbiddenDialog.onConfirmClicked(this.dialog, view);
    }
}
