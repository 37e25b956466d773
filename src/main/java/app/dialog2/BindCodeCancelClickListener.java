/*
 * Routes each onThrottleClick to BindCodeDialog.dispatchCancelClick with the stored dialog, which
 * reaches that dialog's private handler and dismisses it.
 */
package app.dialog2;

import android.view.View;

import androidx.annotation.NonNull;

import app.util.ThrottleClickListener;

public final class BindCodeCancelClickListener implements ThrottleClickListener {
    public final BindCodeDialog dialog;

    public BindCodeCancelClickListener(BindCodeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onThrottleClick(@NonNull View view) {
        BindCodeDialog.dispatchCancelClick(dialog, view);
    }
}
