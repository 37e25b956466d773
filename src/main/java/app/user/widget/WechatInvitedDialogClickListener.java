/*
 * Connects a confirm click on a WechatInvitedDialog to WechatInvitedDialog.onConfirmClick. onClick
 * passes the raw click to ClickThrottle.throttleClick, and onThrottleClick runs the confirm
 * handler for the captured dialog.
 */
package app.user.widget;

import android.view.View;

import com.evdarex.sliao.ui.user.widget.WechatInvitedDialog;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class WechatInvitedDialogClickListener implements ThrottleClickListener {
    public final WechatInvitedDialog dialog;

    public WechatInvitedDialogClickListener(WechatInvitedDialog dialog) {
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
        // The dialog given at construction is the one acted on, whatever view was clicked.
        WechatInvitedDialog.onConfirmClick(this.dialog, view);
    }
}
