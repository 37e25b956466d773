/*
 * Handles a tap on a square message's mention. It keeps the listener and message it was built for,
 * sends each click through ClickThrottle, and forwards the throttled callback to
 * MessageListener.onMentionClick.
 */
package app.square.ui;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.evdarex.sliao.ui.message.square.MessageListener;

public final class MessageMentionClickListener implements ThrottleClickListener {
    public final MessageListener activity;
    public final MessageInfo messageInfo;

    public MessageMentionClickListener(MessageListener activity, MessageInfo messageInfo) {
        this.activity = activity;
        this.messageInfo = messageInfo;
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
        // Passes the stored listener and message, with the clicked view, to the static handler, so
        // the same handler can serve any message in the list.
        MessageListener.onMentionClick(activity, messageInfo, view);
    }
}
