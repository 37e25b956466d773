package app.user.click;

import android.view.View;

import com.evdarex.sliao.ui.user.UserHomeActivity;

import app.util.ThrottleClickListener;

/**
 * One of six listeners sharing one activity; each calls a different static dispatch method.
 */
public final class UserHomeDataTabClickListener implements ThrottleClickListener {
    public final UserHomeActivity activity;

    public UserHomeDataTabClickListener(UserHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onThrottleClick(View view) {
        UserHomeActivity.dispatchDataTabClick(activity, view);
    }
}
