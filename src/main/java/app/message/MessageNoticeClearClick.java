/*
 * ThrottleClickListener bound to a MessageNoticeActivity; onThrottleClick passes it and the
 * clicked view to the static MessageNoticeActivity.onClearClick.
 */
package app.message;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.message.MessageNoticeActivity;

public final class MessageNoticeClearClick implements ThrottleClickListener {
    /**
     * Strong, final reference to the activity, kept for as long as this listener is reachable.
     */
    public final MessageNoticeActivity activity;

    public MessageNoticeClearClick(MessageNoticeActivity activity) {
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
        MessageNoticeActivity.onClearClick(this.activity, view);
    }
}
