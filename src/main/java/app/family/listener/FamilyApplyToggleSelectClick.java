/*
 * Click listener that, behind ClickThrottle, calls FamilyApplyListActivity.onToggleSelectClick
 * with the activity and a count label, both fixed at construction.
 */
package app.family.listener;

import android.view.View;
import android.widget.TextView;

import com.evdarex.sliao.ui.message.family.FamilyApplyListActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class FamilyApplyToggleSelectClick implements ThrottleClickListener {
    public final FamilyApplyListActivity activity;
    /**
     * Handed to onToggleSelectClick on every action call; the field is final, so each listener
     * keeps one label for its whole life.
     */
    public final TextView countLabel;

    public FamilyApplyToggleSelectClick(FamilyApplyListActivity activity, TextView countLabel) {
        this.activity = activity;
        this.countLabel = countLabel;
    }

    @Override
    public int getThrottleTime() {
        // The throttle interval is ClickThrottle's default, not a per-listener value.
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        FamilyApplyListActivity.onToggleSelectClick(activity, countLabel, view);
    }
}
