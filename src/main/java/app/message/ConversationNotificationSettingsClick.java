package app.message;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class ConversationNotificationSettingsClick implements ThrottleClickListener {
    public final MessageFragment controller;

    public ConversationNotificationSettingsClick(MessageFragment controller) {
        this.controller = controller;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        // onClick delegates to ClickThrottle. The notification-settings handler is a static method
        // on MessageFragment, reached only through onThrottleClick.
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        MessageFragment.onNotificationSettingsClick(this.controller, view);
    }
}
