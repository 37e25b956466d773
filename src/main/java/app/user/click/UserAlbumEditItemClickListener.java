package app.user.click;

import android.view.View;

import com.evdarex.sliao.ui.user.UserAlbumEditActivity;

import app.util.ThrottledTouchCallback;
import z5.f_2;

/**
 * Passes the item, view and position through unchanged; the activity stays reachable while this
 * callback is registered.
 */
public final class UserAlbumEditItemClickListener implements ThrottledTouchCallback {
    public final UserAlbumEditActivity activity;

    public UserAlbumEditItemClickListener(UserAlbumEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onThrottledTouch(f_2 item, View view, int position) {
        UserAlbumEditActivity.onItemClick(activity, item, view, position);
    }
}
