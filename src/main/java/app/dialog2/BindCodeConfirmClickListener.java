/*
 * Routes each onThrottleClick to BindCodeDialog.dispatchConfirmClick with the stored dialog, which
 * reaches its private handler that validates and submits the code.
 */
package app.dialog2;

import android.view.View;

import androidx.annotation.NonNull;

import app.util.ThrottleClickListener;

public final class BindCodeConfirmClickListener implements ThrottleClickListener {
    public final BindCodeDialog dialog;

    public BindCodeConfirmClickListener(BindCodeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onThrottleClick(@NonNull View view) {
        BindCodeDialog.dispatchConfirmClick(dialog, view);
    }
}
