/*
 * Click listener for the avatar in ExitUserDialog. onClick hands the click to
 * ClickThrottle.throttleClick, and onThrottleClick passes the view to the dialog's static avatar
 * forwarder.
 */
package ui.exitdialog;

import android.view.View;

import com.evdarex.sliao.ui.main.ExitUserDialog;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class ExitUserAvatarClick implements ThrottleClickListener {

    public final ExitUserDialog dialog;

    public ExitUserAvatarClick(ExitUserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getThrottleTime() {
        // The throttle window is ClickThrottle's default for this listener.
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        ExitUserDialog.forwardAvatarClick(dialog, view);
    }
}
