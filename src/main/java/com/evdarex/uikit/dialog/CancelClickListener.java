package com.evdarex.uikit.dialog;

import android.view.View;

import app.util.ThrottleClickListener;

// Forwards throttled clicks on the cancel button to the dialog.
public final class CancelClickListener implements ThrottleClickListener {
    public final CommonDialog dialog;
    /**
     * Keeps the dialog for as long as the button holds this listener.
     */
    public CancelClickListener(CommonDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public final void onThrottleClick(View v) {
        CommonDialog.onCancelClick(dialog, v);
    }
}
