/*
 * Routes clicks on a MainInvitationFriendDialog's close control: onClick gives each click and this
 * listener to ClickThrottle.throttleClick, and onThrottleClick passes the view to
 * MainInvitationFriendDialog.onCloseClick with the dialog held since construction; getThrottleTime
 * returns the default value from ClickThrottle.
 */
package app.dialog2;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.widget.MainInvitationFriendDialog;

public final class MainInvitationFriendDialogCloseClickListener implements ThrottleClickListener {
    public final MainInvitationFriendDialog dialog;

    public MainInvitationFriendDialogCloseClickListener(MainInvitationFriendDialog mainInvitationFriendDialog) {
        this.dialog = mainInvitationFriendDialog;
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
        MainInvitationFriendDialog.onCloseClick(this.dialog, view);
    }
}
