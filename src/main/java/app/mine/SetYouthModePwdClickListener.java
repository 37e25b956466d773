/*
 * Click listener for a SetYouthModePwdActivity view. onClick passes itself and the view to
 * ClickThrottle.throttleClick, and onThrottleClick calls the activity's static onNextClick with
 * the stored activity and view. The throttle time comes from ClickThrottle.defaultThrottleTime.
 */
package app.mine;

import android.view.View;

import com.evdarex.sliao.ui.mine.SetYouthModePwdActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class SetYouthModePwdClickListener implements ThrottleClickListener {
    /**
     * Activity handed to onNextClick; it is final and set only in the constructor.
     */
    public final SetYouthModePwdActivity activity;

    public SetYouthModePwdClickListener(SetYouthModePwdActivity setYouthModePwdActivity) {
        this.activity = setYouthModePwdActivity;
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        SetYouthModePwdActivity.onNextClick(this.activity, view);
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }
}
