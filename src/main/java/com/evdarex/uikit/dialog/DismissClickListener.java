package com.evdarex.uikit.dialog;

import android.view.View;

import app.util.ThrottleClickListener;

// Forwards throttled clicks on the cancel view to the list selection dialog.
public final class DismissClickListener implements ThrottleClickListener {
    public final CommonListSelectionDialog dialog;
    /**
     * Keeps the dialog for as long as the cancel view holds this listener.
     */
    public DismissClickListener(CommonListSelectionDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public final void onThrottleClick(View v) {
        CommonListSelectionDialog.handleCancelClick(dialog, v);
    }
}
