/*
 * Click listener for a UserShareActivity view. onClick goes through ClickThrottle.throttleClick,
 * and onThrottleClick calls the static onTabTwoTap with the activity and view. getThrottleTime
 * reports ClickThrottle's default.
 */
package app.mine;

import android.view.View;

import com.evdarex.sliao.ui.mine.UserShareActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class UserShareTabTwoClickListener implements ThrottleClickListener {
    /**
     * Activity passed to onTabTwoTap; it is final and set only in the constructor.
     */
    public final UserShareActivity activity;

    public UserShareTabTwoClickListener(UserShareActivity userShareActivity) {
        this.activity = userShareActivity;
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        UserShareActivity.onTabTwoTap(this.activity, view);
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }
}
