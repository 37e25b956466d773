/*
 * Click listener for the avatar in ExitUnreadDialog. onClick hands the click to
 * ClickThrottle.throttleClick, and onThrottleClick calls the dialog's static avatar handler with
 * the view.
 */
package ui.exitdialog;

import android.view.View;

import com.evdarex.sliao.ui.main.ExitUnreadDialog;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class ExitUnreadAvatarClick implements ThrottleClickListener {

    public final ExitUnreadDialog dialog;

    public ExitUnreadAvatarClick(ExitUnreadDialog dialog) {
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
        ExitUnreadDialog.onAvatarClicked(dialog, view);
    }
}
