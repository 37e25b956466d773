/*
 * Handles the guard dialog's "later" click by calling UserGuardDialog.invokeLaterClick. Each raw
 * click in onClick is first handed to ClickThrottle.throttleClick, with the dialog call placed in
 * onThrottleClick.
 */
package app.user.widget;

import android.view.View;

import com.evdarex.sliao.ui.user.widget.UserGuardDialog;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class UserGuardDialogLaterClickListener implements ThrottleClickListener {
    public final UserGuardDialog dialog;

    public UserGuardDialogLaterClickListener(UserGuardDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getThrottleTime() {
        // The interval is ClickThrottle's default for this listener, the same source used by the
        // other dialog listeners here.
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        UserGuardDialog.invokeLaterClick(this.dialog, view);
    }
}
