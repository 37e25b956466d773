/*
 * Routes clicks through ClickThrottle and, on the throttled callback, passes the view with the
 * held activity to the static FamilyApplyListActivity.onAgreeSelectedClick handler.
 */
package app.family.listener;

import android.view.View;

import com.evdarex.sliao.ui.message.family.FamilyApplyListActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class FamilyApplyListClickListener implements ThrottleClickListener {

    public final FamilyApplyListActivity activity;

    public FamilyApplyListClickListener(FamilyApplyListActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View v) {
        // The click is handed to ClickThrottle along with this listener, using the throttle time
        // from getThrottleTime.
        ClickThrottle.throttleClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        FamilyApplyListActivity.onAgreeSelectedClick(activity, v);
    }
}
