/*
 * Forwards a click to the static FamilySearchActivity.onBackClicked, passing the activity captured
 * at construction and the clicked view.
 */
package app.family.listener;

import android.view.View;

import com.evdarex.sliao.ui.message.family.FamilySearchActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class FamilySearchBackListener implements ThrottleClickListener {
    public final FamilySearchActivity activity;

    public FamilySearchBackListener(
            FamilySearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        // The click is first handed to ClickThrottle.throttleClick; onBackClicked is called from
        // onThrottleClick.
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public void onThrottleClick(View view) {
        FamilySearchActivity.onBackClicked(activity, view);
    }
}
