/*
 * Forwards a click to SysCozyNoticeDialog.invokeCancelClick with the dialog and notice captured at
 * construction plus the clicked view. onClick first passes the click, with this listener, to
 * ClickThrottle.throttleClick, and getThrottleTime takes ClickThrottle's default.
 */
package app.dialog2;

import android.view.View;

import com.evdarex.datacenter.notify.SysCozyNoticeNotify;
import com.evdarex.sliao.ui.widget.SysCozyNoticeDialog;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class SysCozyNoticeCancelClick implements ThrottleClickListener {
    public final SysCozyNoticeDialog dialog;
    /**
     * Final and set once, so every click this listener forwards refers to the same notice.
     */
    public final SysCozyNoticeNotify notice;

    public SysCozyNoticeCancelClick(SysCozyNoticeDialog sysCozyNoticeDialog, SysCozyNoticeNotify sysCozyNoticeNotify) {
        this.dialog = sysCozyNoticeDialog;
        this.notice = sysCozyNoticeNotify;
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
        SysCozyNoticeDialog.invokeCancelClick(this.dialog, this.notice, view);
    }
}
