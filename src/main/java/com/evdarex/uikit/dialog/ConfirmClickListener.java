package com.evdarex.uikit.dialog;

import android.view.View;

import app.util.ThrottleClickListener;

// Forwards throttled clicks on the confirm button to the dialog.
public final class ConfirmClickListener implements ThrottleClickListener {
    public final CommonDialog dialog;
    /**
     * Keeps the dialog for as long as the button holds this listener.
     */
    public ConfirmClickListener(CommonDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public final void onThrottleClick(View v) {
        CommonDialog.onConfirmClick(dialog, v);
    }
}
