/*
 * Click listener for a UserMedalWallDialog. onClick forwards each click to
 * ClickThrottle.throttleClick, and onThrottleClick calls UserMedalWallDialog.handleCloseClick with
 * the stored dialog and the view.
 */
package app.user.widget;

import android.view.View;

import com.evdarex.sliao.ui.user.widget.UserMedalWallDialog;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class UserMedalWallDialogClickListener implements ThrottleClickListener {
    public final UserMedalWallDialog dialog;

    public UserMedalWallDialogClickListener(UserMedalWallDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        // The click is not acted on here; the close handler is reached only from onThrottleClick.
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        UserMedalWallDialog.handleCloseClick(this.dialog, view);
    }
}
