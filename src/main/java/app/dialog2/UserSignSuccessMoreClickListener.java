/*
 * Sends each onThrottleClick to the static UserSignSuccessDialog.forwardMoreClick together with
 * the dialog kept from the constructor, so that dialog's own handler processes the more click.
 */
package app.dialog2;

import android.view.View;

import androidx.annotation.NonNull;

import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.widget.UserSignSuccessDialog;

public final class UserSignSuccessMoreClickListener implements ThrottleClickListener {
    public final UserSignSuccessDialog dialog;

    public UserSignSuccessMoreClickListener(UserSignSuccessDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onThrottleClick(@NonNull View view) {
        UserSignSuccessDialog.forwardMoreClick(dialog, view);
    }
}
