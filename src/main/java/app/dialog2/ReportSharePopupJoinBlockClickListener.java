/*
 * Routes clicks on a ReportSharePopup's join-block entry: onClick gives each click and this
 * listener to ClickThrottle.throttleClick, and onThrottleClick passes the view to
 * ReportSharePopup.dispatchJoinBlockClick with the popup held since construction; getThrottleTime
 * uses ClickThrottle's default.
 */
package app.dialog2;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.widget.ReportSharePopup;

public final class ReportSharePopupJoinBlockClickListener implements ThrottleClickListener {
    public final ReportSharePopup popup;

    public ReportSharePopupJoinBlockClickListener(ReportSharePopup reportSharePopup) {
        this.popup = reportSharePopup;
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
        ReportSharePopup.dispatchJoinBlockClick(this.popup, view);
    }
}
