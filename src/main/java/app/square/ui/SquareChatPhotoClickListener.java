/*
 * Handles the photo button of the square chat screen. Clicks pass through ClickThrottle, and the
 * throttled callback calls SquareChatActivity.onPhotoClick.
 */
package app.square.ui;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.message.square.SquareChatActivity;

public final class SquareChatPhotoClickListener implements ThrottleClickListener {
    public final SquareChatActivity activity;

    public SquareChatPhotoClickListener(SquareChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        // Hands over the stored activity and the tapped view; nothing else is kept between clicks.
        SquareChatActivity.onPhotoClick(activity, view);
    }
}
