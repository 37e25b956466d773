/*
 * Handles a tap on a square message's send-gift action. It pairs one message with its listener,
 * passes raw clicks to ClickThrottle, and sends the throttled callback on to
 * MessageListener.onSendGiftClick.
 */
package app.square.ui;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.evdarex.sliao.ui.message.square.MessageListener;

public final class MessageSendGiftClickListener implements ThrottleClickListener {
    public final MessageListener activity;
    public final MessageInfo messageInfo;

    public MessageSendGiftClickListener(MessageListener activity, MessageInfo messageInfo) {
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
        // The listener and message given to the constructor are handed over unchanged, together
        // with the view that was tapped.
        MessageListener.onSendGiftClick(activity, messageInfo, view);
    }
}
