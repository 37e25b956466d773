/*
 * Confirm-button listener for a WechatWatchReportDialog. onClick hands each click, with this
 * listener, to ClickThrottle.throttleClick, and onThrottleClick calls
 * WechatWatchReportDialog.onConfirmClick on the dialog captured at construction.
 */
package app.user.widget;

import android.view.View;

import com.evdarex.sliao.ui.user.widget.WechatWatchReportDialog;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class WechatWatchReportDialogConfirmClickListener implements ThrottleClickListener {
    public final WechatWatchReportDialog dialog;

    public WechatWatchReportDialogConfirmClickListener(WechatWatchReportDialog dialog) {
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
        // The stored dialog and the clicked view are passed to the static confirm handler, so one
        // instance serves exactly one dialog.
        WechatWatchReportDialog.onConfirmClick(this.dialog, view);
    }
}
