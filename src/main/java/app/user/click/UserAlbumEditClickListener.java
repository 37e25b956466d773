/*
 * Passes a click to the static UserAlbumEditActivity.onAddButtonClick, together with the clicked
 * view and the activity given to the constructor.
 */
package app.user.click;

import android.view.View;

import com.evdarex.sliao.ui.user.UserAlbumEditActivity;

import app.util.ThrottleClickListener;

public final class UserAlbumEditClickListener implements ThrottleClickListener {
    public final UserAlbumEditActivity activity;

    public UserAlbumEditClickListener(UserAlbumEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onThrottleClick(View view) {
        UserAlbumEditActivity.onAddButtonClick(activity, view);
    }
}
