/*
 * Click listener whose action calls HomeFamilyActivity.bridgeOpenFamilySearch with the activity it
 * holds and the view; raw taps are passed to ClickThrottle first.
 */
package app.family.listener;

import android.view.View;

import com.evdarex.sliao.ui.message.family.HomeFamilyActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class HomeFamilySearchClick implements ThrottleClickListener {
    public final HomeFamilyActivity activity;

    public HomeFamilySearchClick(HomeFamilyActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        // No work happens here; ClickThrottle gets this listener and the view, and the action is
        // in onThrottleClick.
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        HomeFamilyActivity.bridgeOpenFamilySearch(activity, view);
    }
}
