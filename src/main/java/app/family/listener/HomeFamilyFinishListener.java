/*
 * Forwards a click to the static HomeFamilyActivity.bridgeFinish with the activity captured at
 * construction and the clicked view.
 */
package app.family.listener;

import android.view.View;

import com.evdarex.sliao.ui.message.family.HomeFamilyActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class HomeFamilyFinishListener implements ThrottleClickListener {
    public final HomeFamilyActivity activity;

    public HomeFamilyFinishListener(
            HomeFamilyActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        // The click is given to ClickThrottle.throttleClick along with this listener; bridgeFinish
        // is called from onThrottleClick.
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public void onThrottleClick(View view) {
        HomeFamilyActivity.bridgeFinish(activity, view);
    }
}
