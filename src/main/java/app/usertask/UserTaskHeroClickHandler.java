/*
 * Click listener for the hero view of UserTaskActivity: onClick passes itself and the view to
 * ClickThrottle.throttleClick, and only onThrottleClick reaches UserTaskActivity.onHeroClicked
 * with the held activity.
 */
package app.usertask;

import android.view.View;

import com.evdarex.sliao.ui.home.userTask.UserTaskActivity;

import app.util.ThrottleClickListener;
import app.util.ClickThrottle;

public final class UserTaskHeroClickHandler implements ThrottleClickListener {
    public final UserTaskActivity activity;

    public UserTaskHeroClickHandler(UserTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public final void onThrottleClick(View view) {
        UserTaskActivity.onHeroClicked(activity, view);
    }
}
