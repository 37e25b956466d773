/*
 * ThrottleClickListener holding the imported sliao MessageFragment; onThrottleClick passes it and
 * the clicked view to MessageFragment.dispatchJoinWorldChat.
 */
package app.message;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.message.MessageFragment;

public final class MessageDialogJoinWorldChatClick implements ThrottleClickListener {
    public final MessageFragment dialog;

    public MessageDialogJoinWorldChatClick(MessageFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        // Only hands the click and this listener to ClickThrottle; the join handler runs from
        // onThrottleClick.
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        MessageFragment.dispatchJoinWorldChat(this.dialog, view);
    }
}
