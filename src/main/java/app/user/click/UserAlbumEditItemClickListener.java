/*
 * Acts as the adapter child-click callback for UserAlbumEditActivity: child clicks go to
 * ThrottledTouchDispatch, and onThrottledTouch forwards the adapter, view and position to the
 * static UserAlbumEditActivity.onItemClick.
 */
package app.user.click;

import android.view.View;

import com.evdarex.sliao.ui.user.UserAlbumEditActivity;

import app.util.ThrottledTouchCallback;
import app.util.ThrottledTouchDispatch;
import com.chad.library.adapter.base.BaseQuickAdapter;

public final class UserAlbumEditItemClickListener implements ThrottledTouchCallback {
    public final UserAlbumEditActivity activity;

    public UserAlbumEditItemClickListener(UserAlbumEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onThrottledTouch(BaseQuickAdapter item, View view, int position) {
        UserAlbumEditActivity.onItemClick(activity, item, view, position);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter item, View view, int position) {
        // Passes this listener along with the unchanged adapter, view and position, so the
        // dispatcher receives the listener as well as the click data.
        ThrottledTouchDispatch.dispatchThrottledTouch(this, item, view, position);
    }

    @Override
    public int getThrottleTime() {
        // Takes its interval from the dispatcher's default for this listener rather than a value
        // of its own.
        return ThrottledTouchDispatch.getDefaultThrottle(this);
    }
}
