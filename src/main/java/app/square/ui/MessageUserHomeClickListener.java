/*
 * Handles a tap that opens a message sender's home page. Raw clicks go through ClickThrottle, and
 * the throttled callback calls MessageListener.onUserHomeClick with the stored listener and
 * message.
 */
package app.square.ui;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.evdarex.sliao.ui.message.square.MessageListener;

public final class MessageUserHomeClickListener implements ThrottleClickListener {
    public final MessageListener activity;
    public final MessageInfo messageInfo;

    public MessageUserHomeClickListener(MessageListener activity, MessageInfo messageInfo) {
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
        // Everything the handler needs comes from the two final fields, so the listener must be
        // built with the row's own message.
        MessageListener.onUserHomeClick(activity, messageInfo, view);
    }
}
