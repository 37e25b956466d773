/*
 * Forwards each onThrottleClick to InputDialog.dispatchConfirmClick with the held dialog, which
 * reports onConfirm or else dismisses.
 */
package app.dialog2;

import android.view.View;

import androidx.annotation.NonNull;

import app.util.ThrottleClickListener;

public final class InputDialogConfirmListener implements ThrottleClickListener {
    public final InputDialog dialog;

    public InputDialogConfirmListener(InputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onThrottleClick(@NonNull View view) {
        InputDialog.dispatchConfirmClick(dialog, view);
    }
}
