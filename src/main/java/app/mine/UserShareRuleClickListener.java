/*
 * Throttled click listener for a UserShareActivity. onClick hands the view to
 * ClickThrottle.throttleClick, and onThrottleClick calls the static onRuleClick with the activity
 * and view. The interval is ClickThrottle's default.
 */
package app.mine;

import android.view.View;

import com.evdarex.sliao.ui.mine.UserShareActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class UserShareRuleClickListener implements ThrottleClickListener {
    /**
     * Activity passed to onRuleClick; it is final and set only in the constructor.
     */
    public final UserShareActivity activity;

    public UserShareRuleClickListener(UserShareActivity userShareActivity) {
        this.activity = userShareActivity;
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        UserShareActivity.onRuleClick(this.activity, view);
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }
}
