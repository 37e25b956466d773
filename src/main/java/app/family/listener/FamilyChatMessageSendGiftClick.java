/*
 * Click listener tied to one chat MessageInfo. A tap goes to ClickThrottle first, and the action
 * calls MessageItemListener.sendGiftClick with the owner, that message and the tapped view.
 */
package app.family.listener;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.evdarex.sliao.ui.message.family.MessageItemListener;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class FamilyChatMessageSendGiftClick implements ThrottleClickListener {
    public final MessageItemListener owner;
    /**
     * Fixed at construction, so each message item needs its own listener instance carrying its own
     * message.
     */
    public final MessageInfo message;

    public FamilyChatMessageSendGiftClick(MessageItemListener owner, MessageInfo message) {
        this.owner = owner;
        this.message = message;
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
        MessageItemListener.sendGiftClick(owner, message, view);
    }
}
