package app.message;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.message.MessageHelpFragment;

/**
 * Click handler for the privacy entry of MessageHelpFragment. Clicks go through ClickThrottle, and
 * onThrottleClick does the work.
 */
public final class MessageHelperPrivacyClickListener implements ThrottleClickListener {
    public final MessageHelpFragment helper;

    public MessageHelperPrivacyClickListener(MessageHelpFragment helper) {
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
        MessageHelpFragment.clickPrivacy(helper, v);
    }
}
