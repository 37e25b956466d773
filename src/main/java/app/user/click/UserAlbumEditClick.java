/*
 * Handles taps on a view in the album edit screen. onClick passes the view to
 * ClickThrottle.throttleClick with this listener, and onThrottleClick forwards the view and the
 * held activity to UserAlbumEditActivity.onBackClick.
 */
package app.user.click;

import android.view.View;

import androidx.annotation.NonNull;

import com.evdarex.sliao.ui.user.UserAlbumEditActivity;

import app.util.ThrottleClickListener;

import app.util.ClickThrottle;

public final class UserAlbumEditClick implements ThrottleClickListener {
    @NonNull
    public final UserAlbumEditActivity activity;

    public UserAlbumEditClick(@NonNull UserAlbumEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleTime() {
        // The interval comes from ClickThrottle.defaultThrottleTime for this listener, not from a
        // value kept here.
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(@NonNull View v) {
        ClickThrottle.throttleClick(this, v);
    }

    @Override
    public final void onThrottleClick(@NonNull View v) {
        UserAlbumEditActivity.onBackClick(activity, v);
    }
}
