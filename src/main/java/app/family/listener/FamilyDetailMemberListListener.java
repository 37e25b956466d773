/*
 * Forwards a click to the static FamilyDetailActivity.openMemberList with the activity captured at
 * construction and the clicked view.
 */
package app.family.listener;

import android.view.View;

import com.evdarex.sliao.ui.message.family.FamilyDetailActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class FamilyDetailMemberListListener implements ThrottleClickListener {
    public final FamilyDetailActivity activity;

    public FamilyDetailMemberListListener(
            FamilyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        // The click goes to ClickThrottle.throttleClick with this listener; openMemberList is
        // reached from onThrottleClick.
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public void onThrottleClick(View view) {
        FamilyDetailActivity.openMemberList(activity, view);
    }
}
