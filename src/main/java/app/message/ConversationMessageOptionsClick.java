/*
 * ThrottleClickListener that keeps a MessageFragment and calls its instance method
 * showMessageOptions with the clicked view from onThrottleClick.
 */
package app.message;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class ConversationMessageOptionsClick implements ThrottleClickListener {
    public final MessageFragment controller;

    public ConversationMessageOptionsClick(MessageFragment controller) {
        this.controller = controller;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        // The click is handed to ClickThrottle along with this listener rather than acted on
        // directly.
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        this.controller.showMessageOptions(view);
    }
}
