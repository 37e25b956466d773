/*
 * ThrottleClickListener holding a PrivateChatActivity and calling the static
 * PrivateChatActivity.onPictureClick with it and the view once a click reaches onThrottleClick.
 */
package app.message;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.message.PrivateChatActivity;

public final class PrivateChatPictureClick implements ThrottleClickListener {
    public final PrivateChatActivity activity;

    public PrivateChatPictureClick(PrivateChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        // Hands off to ClickThrottle rather than running onPictureClick directly.
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        PrivateChatActivity.onPictureClick(this.activity, view);
    }
}
