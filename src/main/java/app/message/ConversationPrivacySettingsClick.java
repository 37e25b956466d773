/*
 * ThrottleClickListener bound to one MessageFragment; its onThrottleClick calls the static
 * MessageFragment.onPrivacySettingsClick with that fragment and the clicked view.
 */
package app.message;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class ConversationPrivacySettingsClick implements ThrottleClickListener {
    /**
     * Final and set once in the constructor; the listener keeps a strong reference to the fragment
     * for as long as the listener itself is reachable.
     */
    public final MessageFragment controller;

    public ConversationPrivacySettingsClick(MessageFragment controller) {
        this.controller = controller;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        // ClickThrottle receives every click. The privacy-settings handler is a static
        // MessageFragment method reached only through onThrottleClick.
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        MessageFragment.onPrivacySettingsClick(this.controller, view);
    }
}
