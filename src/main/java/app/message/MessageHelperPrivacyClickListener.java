package app.message;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.message.MessageFragment2;

/**
 * Click handler for the privacy entry of MessageFragment2. Clicks go through ClickThrottle, and
 * onThrottleClick does the work.
 */
public final class MessageHelperPrivacyClickListener implements ThrottleClickListener {
    public final MessageFragment2 helper;

    public MessageHelperPrivacyClickListener(MessageFragment2 helper) {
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
        MessageFragment2.clickPrivacy(helper, v);
    }
}
