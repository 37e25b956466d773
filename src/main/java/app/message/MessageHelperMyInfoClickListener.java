package app.message;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.message.MessageHelpFragment;

/**
 * Click handler for the my-info entry of MessageHelpFragment. onClick hands off to ClickThrottle, and
 * clickMyInfo runs from onThrottleClick.
 */
public final class MessageHelperMyInfoClickListener implements ThrottleClickListener {
    public final MessageHelpFragment helper;

    public MessageHelperMyInfoClickListener(MessageHelpFragment helper) {
        this.helper = helper;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View v) {
        ClickThrottle.throttleClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        MessageHelpFragment.clickMyInfo(helper, v);
    }
}
