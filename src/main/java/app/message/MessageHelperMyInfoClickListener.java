package app.message;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.message.MessageFragment2;

/**
 * Click handler for the my-info entry of MessageFragment2. onClick hands off to ClickThrottle, and
 * clickMyInfo runs from onThrottleClick.
 */
public final class MessageHelperMyInfoClickListener implements ThrottleClickListener {
    public final MessageFragment2 helper;

    public MessageHelperMyInfoClickListener(MessageFragment2 helper) {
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
        MessageFragment2.clickMyInfo(helper, v);
    }
}
