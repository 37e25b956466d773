/*
 * Bottom-aligned, full-width dialog listing items in a vertical RecyclerView, with a cancel view
 * below. Item taps go through the throttled ItemClickListener to onItemClicked, which dismisses
 * the dialog and then reports the tapped position to the ItemSelectedListener. The cancel view
 * dismisses it through DismissClickListener. Items must be Strings, because each is cast when
 * bound.
 */
package com.evdarex.uikit.dialog;

import com.chad.library.adapter.base.BaseQuickAdapter;

import res.LayoutIds;
import res.ViewIds;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * the list selection dialog
 */
public class CommonListSelectionDialog extends BaseDialog {

    public ItemSelectedListener listener;

    /**
     * Positions reported to the listener are indexes into this list.
     */
    public final List items;

    public CommonListSelectionDialog(Activity activity, List items) {
        super(activity);
        this.items = items;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.listSelectionLayout;
    }

    @Override
    public int getWindowWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public void setListener(ItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        RecyclerView recyclerView = (RecyclerView) findViewById(ViewIds.recyclerView);
        TextView cancelText = (TextView) findViewById(ViewIds.cancelView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        BaseQuickAdapter adapter = new BaseQuickAdapter(LayoutIds.listItemLayout, items) {
            @Override
            public void convert(BaseViewHolder helper, Object item) {
                // A non-String item throws ClassCastException here while the row is bound.
                bindItemText(helper, (String) item);
            }

            public void bindItemText(BaseViewHolder helper, String item) {
                helper.setText(ViewIds.itemText, item);
            }
        };
        adapter.setOnItemClickListener(new ItemClickListener(this));
        recyclerView.setAdapter(adapter);

        cancelText.setOnClickListener(new DismissClickListener(this));
    }

    public static void handleItemClick(CommonListSelectionDialog dialog, BaseQuickAdapter adapter, View view, int position) {
        dialog.onItemClicked(adapter, view, position);
    }

    public static void handleCancelClick(CommonListSelectionDialog dialog, View view) {
        dialog.dismissFromCancel(view);
    }

    private void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        // The dialog is dismissed before the listener is notified; with no listener, a tap just
        // closes it.
        dismiss();
        if (listener != null)
            listener.onItemSelected(this, position);
    }

    private void dismissFromCancel(View v) {
        dismiss();
    }

    /**
     * the item selected listener
     */
    public interface ItemSelectedListener {
        /**
         * on item selected
         *
         * @param selectionDialog the list selection dialog
         * @param position        the position of the item
         */
        void onItemSelected(CommonListSelectionDialog selectionDialog, int position);
    }

}
