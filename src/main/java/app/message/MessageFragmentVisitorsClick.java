package app.message;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.message.MessageFragment2;

public final class MessageFragmentVisitorsClick implements ThrottleClickListener {
    public final MessageFragment2 fragment;

    public MessageFragmentVisitorsClick(MessageFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        // onClick hands each click to ClickThrottle. The visitors action for the fragment runs
        // only from onThrottleClick, not from onClick.
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        MessageFragment2.clickVisitors(this.fragment, view);
    }
}
