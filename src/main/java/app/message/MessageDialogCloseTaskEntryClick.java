/*
 * ThrottleClickListener for com.evdarex.sliao.ui.message.MessageFragment, not the app.message one;
 * onThrottleClick calls MessageFragment.dispatchCloseTaskEntry with the stored fragment and the
 * view.
 */
package app.message;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.message.MessageFragment;

public final class MessageDialogCloseTaskEntryClick implements ThrottleClickListener {
    /**
     * Named dialog but typed as the imported fragment; set once in the constructor.
     */
    public final MessageFragment dialog;

    public MessageDialogCloseTaskEntryClick(MessageFragment dialog) {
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
        MessageFragment.dispatchCloseTaskEntry(this.dialog, view);
    }
}
