/*
 * Forwards a click to the static FamilySearchActivity.onSearchClicked with the activity stored by
 * the constructor and the clicked view.
 */
package app.family.listener;

import android.view.View;

import com.evdarex.sliao.ui.message.family.FamilySearchActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class FamilySearchSubmitListener implements ThrottleClickListener {
    public final FamilySearchActivity activity;

    public FamilySearchSubmitListener(
            FamilySearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleTime() {
        // The interval comes from ClickThrottle.defaultThrottleTime for this listener rather than
        // a value set in this class.
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public void onThrottleClick(View view) {
        FamilySearchActivity.onSearchClicked(activity, view);
    }
}
