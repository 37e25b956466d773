/*
 * Forwards a click to the static FamilyMemberListActivity.showSortMenu with the activity given to
 * the constructor and the view that was clicked.
 */
package app.family.listener;

import android.view.View;

import com.evdarex.sliao.ui.message.family.FamilyMemberListActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class FamilyMemberSortMenuListener implements ThrottleClickListener {
    public final FamilyMemberListActivity activity;

    public FamilyMemberSortMenuListener(
            FamilyMemberListActivity activity) {
        this.activity = activity;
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
    public void onThrottleClick(View view) {
        // The clicked view is passed through unchanged alongside the activity.
        FamilyMemberListActivity.showSortMenu(activity, view);
    }
}
