/*
 * Forwards a click to CustomGPreviewActivity's static dispatchHeartbeatClick, passing along the
 * clicked view and the activity captured when the listener was built.
 */
package app.user.click;

import android.view.View;

import com.evdarex.sliao.ui.user.CustomGPreviewActivity;

import app.util.ThrottleClickListener;

public final class CustomPreviewHeartbeatClickListener implements ThrottleClickListener {
    /**
     * Set once in the constructor and passed unchanged to every dispatch call.
     */
    public final CustomGPreviewActivity activity;

    public CustomPreviewHeartbeatClickListener(CustomGPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onThrottleClick(View view) {
        CustomGPreviewActivity.dispatchHeartbeatClick(activity, view);
    }
}
