/*
 * Forwards a click to the static FamilyDetailActivity.onShareClick with the activity captured at
 * construction and the view that was tapped.
 */
package app.family.listener;

import android.view.View;

import com.evdarex.sliao.ui.message.family.FamilyDetailActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class FamilyDetailShareListener implements ThrottleClickListener {
    public final FamilyDetailActivity activity;

    public FamilyDetailShareListener(
            FamilyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleTime() {
        // The throttle interval is not chosen here; ClickThrottle.defaultThrottleTime supplies it
        // for this listener.
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public void onThrottleClick(View view) {
        FamilyDetailActivity.onShareClick(activity, view);
    }
}
