/*
 * Forwards clicks to the tip dialog given at construction. onClick passes each click, with this
 * listener, to ClickThrottle.throttleClick, and onThrottleClick calls the static
 * WechatTipDialog.forwardConfirmClick with the stored dialog and view. getThrottleTime uses
 * ClickThrottle's default.
 */
package app.dialog2;

import android.view.View;

import com.evdarex.sliao.ui.widget.WechatTipDialog;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class WechatTipDialogClick implements ThrottleClickListener {
    public final WechatTipDialog dialog;

    public WechatTipDialogClick(WechatTipDialog wechatTipDialog) {
        this.dialog = wechatTipDialog;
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
        WechatTipDialog.forwardConfirmClick(this.dialog, view);
    }
}
