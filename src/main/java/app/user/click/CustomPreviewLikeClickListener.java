/*
 * Routes a click to the static CustomGPreviewActivity.dispatchLikeClick, supplying the clicked
 * view and the activity instance stored when the listener was built.
 */
package app.user.click;

import android.view.View;

import com.evdarex.sliao.ui.user.CustomGPreviewActivity;

import app.util.ThrottleClickListener;

/**
 * Same shape as CustomPreviewHeartbeatClickListener; only the static handler it calls differs.
 */
public final class CustomPreviewLikeClickListener implements ThrottleClickListener {
    public final CustomGPreviewActivity activity;

    public CustomPreviewLikeClickListener(CustomGPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onThrottleClick(View view) {
        // The activity is passed as an explicit argument because the target is a static method,
        // not an instance one.
        CustomGPreviewActivity.dispatchLikeClick(activity, view);
    }
}
