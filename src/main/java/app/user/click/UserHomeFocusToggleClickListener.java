/*
 * Forwards a click to the static UserHomeActivity.dispatchFocusToggle, passing the stored activity
 * and the clicked view; the listener keeps no toggle state of its own.
 */
package app.user.click;

import android.view.View;

import com.evdarex.sliao.ui.user.UserHomeActivity;

import app.util.ThrottleClickListener;

public final class UserHomeFocusToggleClickListener implements ThrottleClickListener {
    public final UserHomeActivity activity;

    public UserHomeFocusToggleClickListener(UserHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onThrottleClick(View view) {
        UserHomeActivity.dispatchFocusToggle(activity, view);
    }
}
