/*
 * Routes a click to the static UserHomeActivity.dispatchAddAlbumClick, supplying the activity
 * captured at construction and the clicked view.
 */
package app.user.click;

import android.view.View;

import com.evdarex.sliao.ui.user.UserHomeActivity;

import app.util.ThrottleClickListener;

public final class UserHomeAddAlbumClickListener implements ThrottleClickListener {
    public final UserHomeActivity activity;

    public UserHomeAddAlbumClickListener(UserHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onThrottleClick(View view) {
        UserHomeActivity.dispatchAddAlbumClick(activity, view);
    }
}
