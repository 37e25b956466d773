/*
 * Click listener whose onThrottleClick shows the tip dialog through MessageFragment.showTipDialog.
 * It has no fields, so only the clicked view reaches showTipDialog.
 */
package app.message;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.message.MessageFragment;

public final class MessageTipClickListener implements ThrottleClickListener {
    public MessageTipClickListener() {
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View v) {
        // Raw clicks go only to ClickThrottle.throttleClick, never straight to the dialog.
        ClickThrottle.throttleClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        MessageFragment.showTipDialog(v);
    }
}
