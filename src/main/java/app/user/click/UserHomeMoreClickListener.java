/*
 * Sends a click to the static UserHomeActivity.dispatchMoreClick, supplying the activity fixed at
 * construction together with the clicked view.
 */
package app.user.click;

import android.view.View;

import com.evdarex.sliao.ui.user.UserHomeActivity;

import app.util.ThrottleClickListener;

public final class UserHomeMoreClickListener implements ThrottleClickListener {
    public final UserHomeActivity activity;

    public UserHomeMoreClickListener(UserHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onThrottleClick(View view) {
        UserHomeActivity.dispatchMoreClick(activity, view);
    }
}
