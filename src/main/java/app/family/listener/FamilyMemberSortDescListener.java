/*
 * Routes a click into the static FamilyMemberListActivity.onSortDescClick, handing it the stored
 * activity and the tapped view.
 */
package app.family.listener;

import android.view.View;

import com.evdarex.sliao.ui.message.family.FamilyMemberListActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class FamilyMemberSortDescListener implements ThrottleClickListener {
    public final FamilyMemberListActivity activity;

    public FamilyMemberSortDescListener(
            FamilyMemberListActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleTime() {
        // No interval is fixed in this class; ClickThrottle.defaultThrottleTime decides it given
        // this listener.
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public void onThrottleClick(View view) {
        FamilyMemberListActivity.onSortDescClick(activity, view);
    }
}
