/*
 * ThrottleClickListener that routes a click to the static
 * MessageFragment.dispatchOpenMessageSettings, giving it the fragment stored at construction and
 * the clicked view.
 */
package app.message;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.message.MessageFragment;

public final class MessageDialogMessageSettingsClick implements ThrottleClickListener {
    public final MessageFragment dialog;

    public MessageDialogMessageSettingsClick(MessageFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getThrottleTime() {
        // Returns ClickThrottle's default interval for this listener; no per-button value is set
        // here.
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        MessageFragment.dispatchOpenMessageSettings(this.dialog, view);
    }
}
