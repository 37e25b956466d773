package com.evdarex.uikit.dialog;

import com.chad.library.adapter.base.BaseQuickAdapter;

import android.view.View;

import app.util.ThrottledTouchCallback;

// Forwards throttled item clicks to the list selection dialog.
public final class ItemClickListener implements ThrottledTouchCallback {
    public final CommonListSelectionDialog dialog;
    /**
     * Keeps the dialog for as long as the adapter holds this listener.
     */
    public ItemClickListener(CommonListSelectionDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public final void onThrottledTouch(BaseQuickAdapter adapter, View view, int position) {
        CommonListSelectionDialog.handleItemClick(dialog, adapter, view, position);
    }
}
