package app.user.click;

import android.view.View;

import com.evdarex.sliao.ui.user.UserHomeActivity;

import app.util.ThrottleClickListener;

/**
 * Same activity-holding shape as the other home listeners; only the dispatch target differs.
 */
public final class UserHomeMomentTabClickListener implements ThrottleClickListener {
    public final UserHomeActivity activity;

    public UserHomeMomentTabClickListener(UserHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onThrottleClick(View view) {
        UserHomeActivity.dispatchMomentTabClick(activity, view);
    }
}
