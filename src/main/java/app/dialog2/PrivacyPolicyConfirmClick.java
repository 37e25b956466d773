/*
 * Forwards clicks to the privacy dialog given at construction. onClick passes each click, with
 * this listener, to ClickThrottle.throttleClick, and onThrottleClick calls the static
 * PrivacyPolicyDialog.onConfirmClick with the stored dialog and view. getThrottleTime uses
 * ClickThrottle's default for this instance.
 */
package app.dialog2;

import android.view.View;

import com.evdarex.sliao.ui.widget.PrivacyPolicyDialog;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class PrivacyPolicyConfirmClick implements ThrottleClickListener {
    public final PrivacyPolicyDialog dialog;

    public PrivacyPolicyConfirmClick(PrivacyPolicyDialog privacyPolicyDialog) {
        this.dialog = privacyPolicyDialog;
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
        PrivacyPolicyDialog.onConfirmClick(this.dialog, view);
    }
}
