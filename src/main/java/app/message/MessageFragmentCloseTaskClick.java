/*
 * ThrottleClickListener holding a MessageHelpFragment; onThrottleClick passes it and the clicked
 * view to the static MessageHelpFragment.clickCloseTask.
 */
package app.message;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.message.MessageHelpFragment;

public final class MessageFragmentCloseTaskClick implements ThrottleClickListener {
    public final MessageHelpFragment fragment;

    public MessageFragmentCloseTaskClick(MessageHelpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        // Hands this listener and the view to ClickThrottle instead of calling clickCloseTask
        // itself.
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        MessageHelpFragment.clickCloseTask(this.fragment, view);
    }
}
