/*
 * Handles a tap on a square message's private-chat action. Clicks go to ClickThrottle, and the
 * throttled callback forwards to MessageListener.onPrivateChatClick with the listener and message
 * captured at construction.
 */
package app.square.ui;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.evdarex.sliao.ui.message.square.MessageListener;

public final class MessagePrivateChatClickListener implements ThrottleClickListener {
    public final MessageListener activity;
    public final MessageInfo messageInfo;

    public MessagePrivateChatClickListener(MessageListener activity, MessageInfo messageInfo) {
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
        // The fields are final and set only in the constructor, so each listener instance is bound
        // to exactly one message.
        MessageListener.onPrivateChatClick(activity, messageInfo, view);
    }
}
