/*
 * Click listener whose onThrottleClick calls PrivateChatActivity.openFBTallInfoFragment with the
 * held activity, a session id and the clicked view.
 */
package app.message;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.message.PrivateChatActivity;

public final class PrivateChatTallInfoClickListener implements ThrottleClickListener {
    public final PrivateChatActivity activity;
    public final String sessionId;

    public PrivateChatTallInfoClickListener(PrivateChatActivity activity, String sessionId) {
        this.activity = activity;
        // The session id is fixed here, so every click opens the same session, whichever view was
        // clicked.
        this.sessionId = sessionId;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View v) {
        // onClick only passes this listener and the view to ClickThrottle.throttleClick.
        ClickThrottle.throttleClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        PrivateChatActivity.openFBTallInfoFragment(activity, sessionId, v);
    }
}
