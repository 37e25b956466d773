/*
 * ThrottleClickListener keeping the imported MessageFragment; its onThrottleClick calls
 * MessageFragment.dispatchOpenMessageService with that fragment and the view.
 */
package app.message;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.message.MessageFragment;

public final class MessageDialogOpenServiceClick implements ThrottleClickListener {
    /**
     * The type resolves to the explicit com.evdarex.sliao.ui.message import, which takes
     * precedence over the same-named class in app.message.
     */
    public final MessageFragment dialog;

    public MessageDialogOpenServiceClick(MessageFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        MessageFragment.dispatchOpenMessageService(this.dialog, view);
    }
}
