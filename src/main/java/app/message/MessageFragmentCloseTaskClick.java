package app.message;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.message.MessageFragment2;

public final class MessageFragmentCloseTaskClick implements ThrottleClickListener {
    public final MessageFragment2 fragment;

    public MessageFragmentCloseTaskClick(MessageFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        // The close-task action never runs from onClick itself. ClickThrottle takes each click,
        // and onThrottleClick alone forwards to the fragment.
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        MessageFragment2.clickCloseTask(this.fragment, view);
    }
}
