package app.message;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class ConversationNotificationSettingsClick implements ThrottleClickListener {
    public final ConversationController controller;

    public ConversationNotificationSettingsClick(ConversationController controller) {
        this.controller = controller;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.getThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        // onClick delegates to ClickThrottle. The notification-settings handler is a static method
        // on ConversationController, reached only through onThrottleClick.
        ClickThrottle.onClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        ConversationController.onNotificationSettingsClick(this.controller, view);
    }
}
