/*
 * Sends a click to the static FamilyRankListActivity.onBackClicked with the activity stored at
 * construction and the clicked view.
 */
package app.family.listener;

import android.view.View;

import com.evdarex.sliao.ui.message.family.FamilyRankListActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class FamilyRankBackListener implements ThrottleClickListener {
    public final FamilyRankListActivity activity;

    public FamilyRankBackListener(
            FamilyRankListActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        // Does not call onBackClicked itself; the click goes to ClickThrottle.throttleClick with
        // this listener first.
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public void onThrottleClick(View view) {
        FamilyRankListActivity.onBackClicked(activity, view);
    }
}
