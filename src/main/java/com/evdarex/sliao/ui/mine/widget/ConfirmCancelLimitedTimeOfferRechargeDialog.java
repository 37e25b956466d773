/*
 * Asks the user to confirm or cancel a limited-time-offer recharge for one shop item, showing its
 * current price next to its original price. Both buttons only forward to the ConfirmListener and
 * neither dismisses the dialog itself. Since the dialog is also made non-cancelable, closing it is
 * left to the listener.
 */
package com.evdarex.sliao.ui.mine.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.util2.LinkPatterns;
import app.util2.NumberFormatter;

import com.evdarex.datacenter.repository.beans.RechargeShopItemBean;
import com.evdarex.uikit.dialog.BaseDialog;
import com.xinuo.qiyu.R;

public class ConfirmCancelLimitedTimeOfferRechargeDialog extends BaseDialog {
    /**
     * Item whose prices fill the content text; it is read in onViewCreated, so it must be non-null
     * by then.
     */
    public final RechargeShopItemBean shopItem;

    public TextView contentView;
    public Button confirmButton;
    public Button cancelButton;

    public ConfirmListener listener;

    public ConfirmCancelLimitedTimeOfferRechargeDialog(Activity activity, RechargeShopItemBean shopItem) {
        super(activity);
        this.shopItem = shopItem;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_confirm_cancel_limited_time_offer_recharge;
    }

    /**
     * Does nothing when no listener has been set, and the same holds for cancel.
     */
    private void onConfirmClick(View view) {
        if (listener != null) {
            listener.onConfirm(this);
        }
    }

    private void onCancelClick(View view) {
        if (listener != null) {
            listener.onCancel(this);
        }
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        contentView = findViewById(R.id.tv_content);
        confirmButton = findViewById(R.id.btn_confirm);
        cancelButton = findViewById(R.id.btn_cancel);
        // The template receives the current price first and the original price second, both passed
        // through formatDecimal with 2. When getOriginPrice() is null, the current price fills
        // both places.
        contentView.setText(NumberFormatter.format(getContext().getString(R.string.app_dialog_confirm_cancel_limited_time_offer_recharge_content),
                LinkPatterns.formatDecimal(shopItem.getPrice(), 2),
                LinkPatterns.formatDecimal(shopItem.getOriginPrice() == null ? shopItem.getPrice() : shopItem.getOriginPrice(), 2)));
        confirmButton.setOnClickListener(this::onConfirmClick);
        cancelButton.setOnClickListener(this::onCancelClick);
        // Back press and outside touches cannot close it, so the dialog ends only when the
        // listener closes it from a button callback.
        setCancelable(false);
    }

    /**
     * Callbacks receive the dialog itself so the caller can dismiss it or read its shopItem.
     */
    public interface ConfirmListener {
        void onConfirm(ConfirmCancelLimitedTimeOfferRechargeDialog dialog);

        void onCancel(ConfirmCancelLimitedTimeOfferRechargeDialog dialog);
    }

    public static void confirmOnClick(ConfirmCancelLimitedTimeOfferRechargeDialog dialog, View view) {
        dialog.onConfirmClick(view);
    }

    public static void cancelOnClick(ConfirmCancelLimitedTimeOfferRechargeDialog dialog, View view) {
        dialog.onCancelClick(view);
    }
}
