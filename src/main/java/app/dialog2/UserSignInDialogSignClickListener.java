/*
 * Routes clicks on a UserSignInDialog's sign control: onClick gives each click and this listener
 * to ClickThrottle.throttleClick, and onThrottleClick passes the view to
 * UserSignInDialog.forwardSignClick with the dialog held since construction; getThrottleTime uses
 * ClickThrottle's default value.
 */
package app.dialog2;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.widget.UserSignInDialog;

public final class UserSignInDialogSignClickListener implements ThrottleClickListener {
    public final UserSignInDialog dialog;

    public UserSignInDialogSignClickListener(UserSignInDialog userSignInDialog) {
        this.dialog = userSignInDialog;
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
        UserSignInDialog.forwardSignClick(this.dialog, view);
    }
}
