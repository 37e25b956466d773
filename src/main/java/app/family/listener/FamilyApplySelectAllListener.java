/*
 * Forwards a tap on the select-all control to the static FamilyApplyListActivity.onSelectAllClick,
 * with the activity captured at construction and the tapped view.
 */
package app.family.listener;

import android.view.View;

import com.evdarex.sliao.ui.message.family.FamilyApplyListActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class FamilyApplySelectAllListener implements ThrottleClickListener {
    public final FamilyApplyListActivity activity;

    public FamilyApplySelectAllListener(
            FamilyApplyListActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        // The tap does not reach the handler here; this listener itself goes to
        // ClickThrottle.throttleClick together with the view.
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public void onThrottleClick(View view) {
        FamilyApplyListActivity.onSelectAllClick(activity, view);
    }
}
