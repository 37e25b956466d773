package app.user.click;

import android.view.View;

import com.evdarex.sliao.ui.user.UserHomeActivity;

import app.util.ThrottleClickListener;

/**
 * Each click makes exactly one toggle dispatch call, with the clicked view passed along.
 */
public final class UserHomeSixthClickListener implements ThrottleClickListener {
    public final UserHomeActivity activity;

    public UserHomeSixthClickListener(UserHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onThrottleClick(View view) {
        UserHomeActivity.dispatchFocusToggle(activity, view);
    }
}
