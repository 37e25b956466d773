/*
 * Report-button listener for a WechatWatchReportDialog. Clicks reach onClick and are passed to
 * ClickThrottle.throttleClick, and the report action in WechatWatchReportDialog.onReportClick is
 * invoked from onThrottleClick with the stored dialog.
 */
package app.user.widget;

import android.view.View;

import com.evdarex.sliao.ui.user.widget.WechatWatchReportDialog;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class WechatWatchReportDialogReportClickListener implements ThrottleClickListener {
    public final WechatWatchReportDialog dialog;

    public WechatWatchReportDialogReportClickListener(WechatWatchReportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        // onClick does not call the report handler itself; the click is handed to ClickThrottle
        // together with this listener.
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        WechatWatchReportDialog.onReportClick(this.dialog, view);
    }
}
