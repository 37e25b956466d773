/*
 * Hands every onThrottleClick to the static MainInvitationFriendDialog.onConfirmClick with the
 * dialog captured in the constructor, so that dialog's own handler runs the confirm action.
 */
package app.dialog2;

import android.view.View;

import androidx.annotation.NonNull;

import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.widget.MainInvitationFriendDialog;

public final class InvitationFriendClickListener implements ThrottleClickListener {
    public final MainInvitationFriendDialog dialog;

    public InvitationFriendClickListener(MainInvitationFriendDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onThrottleClick(@NonNull View view) {
        MainInvitationFriendDialog.onConfirmClick(dialog, view);
    }
}
