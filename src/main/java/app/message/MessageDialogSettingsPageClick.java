/*
 * ThrottleClickListener whose onThrottleClick calls MessageFragment.dispatchOpenSettingsPage with
 * the fragment stored at construction and the clicked view.
 */
package app.message;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.message.MessageFragment;

public final class MessageDialogSettingsPageClick implements ThrottleClickListener {
    public final MessageFragment dialog;

    public MessageDialogSettingsPageClick(MessageFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        // onClick never calls the dispatch method directly; it passes this listener and the view
        // to ClickThrottle.
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        MessageFragment.dispatchOpenSettingsPage(this.dialog, view);
    }
}
