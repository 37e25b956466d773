/*
 * Adapter item-click listener that passes each raw click, together with itself, to
 * ThrottledClickDispatch. Clicks that reach onThrottledClick are forwarded to the dialog's
 * handleItemClick, and the throttle time is the default that ThrottledClickDispatch returns for
 * this listener.
 */
package com.evdarex.uikit.dialog;

import com.chad.library.adapter.base.BaseQuickAdapter;

import android.view.View;

import app.util.ThrottledClickDispatch;
import app.util.ThrottledClickListener;

// Forwards throttled item clicks to the list selection dialog.
public final class ItemClickListener implements ThrottledClickListener {
    public final CommonListSelectionDialog dialog;
    public ItemClickListener(CommonListSelectionDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ThrottledClickDispatch.dispatchThrottledClick(this, adapter, view, position);
    }

    @Override
    public int getThrottleTime() {
        return ThrottledClickDispatch.getDefaultThrottle(this);
    }

    @Override
    public final void onThrottledClick(BaseQuickAdapter adapter, View view, int position) {
        CommonListSelectionDialog.handleItemClick(dialog, adapter, view, position);
    }
}
