/*
 * onClick passes each click, with this listener, to ClickThrottle.throttleClick, and
 * getThrottleTime takes ClickThrottle's default for this instance. The forwarding itself happens
 * in onThrottleClick, which calls the static ReportSharePopup.dispatchReportClick with the stored
 * popup and the clicked view.
 */
package app.dialog2;

import android.view.View;

import com.evdarex.sliao.ui.widget.ReportSharePopup;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

/**
 * Throttled click for ReportSharePopup's report view, bound to the popup given at construction.
 */
public final class ReportSharePopupReportClick implements ThrottleClickListener {
    public final ReportSharePopup popup;

    public ReportSharePopupReportClick(ReportSharePopup reportSharePopup) {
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
        ReportSharePopup.dispatchReportClick(this.popup, view);
    }
}
