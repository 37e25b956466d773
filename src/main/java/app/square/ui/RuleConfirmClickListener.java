/*
 * Handles the confirm button of SquareRuleDialogFragment. Clicks pass through ClickThrottle first,
 * and the throttled callback calls the fragment's static onConfirmClick, which closes the dialog.
 */
package app.square.ui;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class RuleConfirmClickListener implements ThrottleClickListener {
    public final SquareRuleDialogFragment dialog;

    public RuleConfirmClickListener(SquareRuleDialogFragment dialog) {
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
        // Goes through the static bridge because dismissRule on the fragment is private.
        SquareRuleDialogFragment.onConfirmClick(dialog, view);
    }
}
