/*
 * ThrottleClickListener that forwards the stored MessageHelpFragment and the clicked view to the
 * static MessageHelpFragment.clickVisitors from onThrottleClick.
 */
package app.message;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.message.MessageHelpFragment;

public final class MessageFragmentVisitorsClick implements ThrottleClickListener {
    public final MessageHelpFragment fragment;

    public MessageFragmentVisitorsClick(MessageHelpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getThrottleTime() {
        // Uses ClickThrottle's default interval for this listener; no custom value is set.
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        MessageHelpFragment.clickVisitors(this.fragment, view);
    }
}
