/*
 * Click listener for a ViolationUserListActivity view. onClick passes itself and the view to
 * ClickThrottle.throttleClick, and onThrottleClick calls the static onRuleClick with the stored
 * activity and view. getThrottleTime takes ClickThrottle's default.
 */
package app.mine;

import android.view.View;

import com.evdarex.sliao.ui.mine.ViolationUserListActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class ViolationUserListClickListener implements ThrottleClickListener {
    /**
     * Activity handed to onRuleClick; it is final and set only in the constructor.
     */
    public final ViolationUserListActivity activity;

    public ViolationUserListClickListener(ViolationUserListActivity violationUserListActivity) {
        this.activity = violationUserListActivity;
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        ViolationUserListActivity.onRuleClick(this.activity, view);
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }
}
