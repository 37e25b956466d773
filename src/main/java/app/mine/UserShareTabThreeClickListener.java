/*
 * Click listener for a UserShareActivity view. onClick goes through ClickThrottle.throttleClick,
 * and onThrottleClick calls the static onTabThreeTap with the activity and view. getThrottleTime
 * reports ClickThrottle's default.
 */
package app.mine;

import android.view.View;

import com.evdarex.sliao.ui.mine.UserShareActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class UserShareTabThreeClickListener implements ThrottleClickListener {
    /**
     * Activity passed to onTabThreeTap; it is final and set only in the constructor.
     */
    public final UserShareActivity activity;

    public UserShareTabThreeClickListener(UserShareActivity userShareActivity) {
        this.activity = userShareActivity;
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        UserShareActivity.onTabThreeTap(this.activity, view);
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }
}
