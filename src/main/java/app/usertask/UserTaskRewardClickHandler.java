/*
 * Confirm-button listener for UserTaskObtainRewardDialog: onClick hands off to
 * ClickThrottle.throttleClick, and onThrottleClick calls the dialog's static onConfirmClick with
 * the held dialog and the clicked view.
 */
package app.usertask;

import android.view.View;

import com.evdarex.sliao.ui.home.userTask.UserTaskObtainRewardDialog;

import app.util.ThrottleClickListener;
import app.util.ClickThrottle;

public final class UserTaskRewardClickHandler implements ThrottleClickListener {
    public final UserTaskObtainRewardDialog dialog;

    public UserTaskRewardClickHandler(UserTaskObtainRewardDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ClickThrottle.throttleClick(this, v);
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public final void onThrottleClick(View view) {
        UserTaskObtainRewardDialog.onConfirmClick(dialog, view);
    }
}
