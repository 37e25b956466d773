/*
 * Click listener for a UserShareActivity view. onClick goes to ClickThrottle.throttleClick, and
 * onThrottleClick calls the static onInviteFriendsClick with the activity and view.
 * getThrottleTime returns ClickThrottle's default interval.
 */
package app.mine;

import android.view.View;

import com.evdarex.sliao.ui.mine.UserShareActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class UserShareInviteClickListener implements ThrottleClickListener {
    /**
     * Activity passed to onInviteFriendsClick; it is final and set only in the constructor.
     */
    public final UserShareActivity activity;

    public UserShareInviteClickListener(UserShareActivity userShareActivity) {
        this.activity = userShareActivity;
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        UserShareActivity.onInviteFriendsClick(this.activity, view);
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }
}
