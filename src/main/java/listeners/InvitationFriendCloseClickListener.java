package listeners;

import android.view.View;

import com.evdarex.sliao.ui.widget.MainInvitationFriendDialog;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

/**
 * Close button of MainInvitationFriendDialog. Clicks go through ClickThrottle, so only throttled clicks reach it.
 */
public final class InvitationFriendCloseClickListener implements ThrottleClickListener {

    public final MainInvitationFriendDialog dialog;

    public InvitationFriendCloseClickListener(MainInvitationFriendDialog dialog) {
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
        MainInvitationFriendDialog.onCloseClick(dialog, view);
    }
}
