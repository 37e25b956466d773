/*
 * Forwards confirm clicks on a WechatVideoCallDialog to WechatVideoCallDialog.onConfirmClick. Raw
 * clicks enter onClick and go to ClickThrottle.throttleClick, while the handler call is made from
 * onThrottleClick with the stored dialog.
 */
package app.user.widget;

import android.view.View;

import com.evdarex.sliao.ui.user.widget.WechatVideoCallDialog;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class WechatVideoCallDialogClickListener implements ThrottleClickListener {
    public final WechatVideoCallDialog dialog;

    public WechatVideoCallDialogClickListener(WechatVideoCallDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getThrottleTime() {
        // No custom interval is set; ClickThrottle.defaultThrottleTime supplies the value for this
        // listener.
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        WechatVideoCallDialog.onConfirmClick(this.dialog, view);
    }
}
