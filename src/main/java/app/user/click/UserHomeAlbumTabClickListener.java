/*
 * Hands a click to the static UserHomeActivity.dispatchAlbumTabClick, with the activity given to
 * the constructor and the view that was clicked.
 */
package app.user.click;

import android.view.View;

import com.evdarex.sliao.ui.user.UserHomeActivity;

import app.util.ThrottleClickListener;

public final class UserHomeAlbumTabClickListener implements ThrottleClickListener {
    public final UserHomeActivity activity;

    public UserHomeAlbumTabClickListener(UserHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onThrottleClick(View view) {
        UserHomeActivity.dispatchAlbumTabClick(activity, view);
    }
}
