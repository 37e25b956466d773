/*
 * Click listener whose action calls FamilyApplyListActivity.onIgnoreSelectedClick with the
 * activity it was built with; raw taps are handed to ClickThrottle first.
 */
package app.family.listener;

import android.view.View;

import com.evdarex.sliao.ui.message.family.FamilyApplyListActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class FamilyApplyIgnoreSelectedClick implements ThrottleClickListener {
    public final FamilyApplyListActivity activity;

    public FamilyApplyIgnoreSelectedClick(FamilyApplyListActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        // Taps are not acted on here; ClickThrottle receives this listener and the view, and the
        // action itself lives in onThrottleClick.
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        FamilyApplyListActivity.onIgnoreSelectedClick(activity, view);
    }
}
