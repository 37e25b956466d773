/*
 * ThrottleClickListener over the imported MessageFragment; onThrottleClick hands that fragment and
 * the clicked view to MessageFragment.dispatchVisitorsClick.
 */
package app.message;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.message.MessageFragment;

public final class MessageDialogVisitorsClick implements ThrottleClickListener {
    /**
     * Stored once and never reassigned, so one instance always targets the same fragment.
     */
    public final MessageFragment dialog;

    public MessageDialogVisitorsClick(MessageFragment dialog) {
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
        MessageFragment.dispatchVisitorsClick(this.dialog, view);
    }
}
