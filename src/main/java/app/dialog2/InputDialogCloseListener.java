/*
 * Forwards each onThrottleClick to InputDialog.dispatchCloseClick with the held dialog, which
 * reports onCancel or dismisses.
 */
package app.dialog2;

import android.view.View;

import androidx.annotation.NonNull;

import app.util.ThrottleClickListener;

public final class InputDialogCloseListener implements ThrottleClickListener {
    public final InputDialog dialog;

    public InputDialogCloseListener(InputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onThrottleClick(@NonNull View view) {
        InputDialog.dispatchCloseClick(dialog, view);
    }
}
