/*
 * Forwards a click to the static FamilyMemberListActivity.onSortAscClick with the activity held
 * since construction and the clicked view.
 */
package app.family.listener;

import android.view.View;

import com.evdarex.sliao.ui.message.family.FamilyMemberListActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class FamilyMemberSortAscListener implements ThrottleClickListener {
    public final FamilyMemberListActivity activity;

    public FamilyMemberSortAscListener(
            FamilyMemberListActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        // Hands the click to ClickThrottle.throttleClick with this listener; onSortAscClick runs
        // from onThrottleClick.
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public void onThrottleClick(View view) {
        FamilyMemberListActivity.onSortAscClick(activity, view);
    }
}
