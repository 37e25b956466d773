/*
 * Dialog with a title, message, icon, a confirm button and an optional cancel button. Callers fill
 * the fields through chained setters and then call show. On first creation, onViewCreated binds
 * the views and throttled click listeners. updateViews copies the fields into the views then and
 * again after every show, so changes made between shows appear. Clicks only reach the listener;
 * the dialog does not dismiss itself and cannot be cancelled.
 */
package com.evdarex.uikit.dialog;

import res.LayoutIds;
import app.res.StringIds;
import app.res.StyleIds;
import res.ViewIds;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * the common dialog
 */
public class CommonDialog extends BaseDialog {
    public CommonDialogListener listener;
    public TextView titleView;
    public TextView messageView;
    public ImageView iconView;
    public String message;
    public String title;
    public Button confirmButton;
    public Button cancelButton;
    public String confirmText;
    public String cancelText;
    /**
     * -1 means no icon and hides iconView; set the public field directly to show one.
     */
    public int iconResId = -1;
    public View buttonDivider;
    /**
     * True by default, so the cancel button and divider stay hidden unless setButtonsHidden(false)
     * is called.
     */
    public boolean buttonsHidden = true;

    public CommonDialog(Activity activity) {
        super(activity, StyleIds.firstStyleId);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.commonDialogLayout;
    }

    /**
     * The setters only store values; the views change at the next updateViews, which show
     * triggers.
     */
    public CommonDialog setTitleText(String text) {
        this.title = text;
        return this;
    }

    public CommonDialog setListener(CommonDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public CommonDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public CommonDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public CommonDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public CommonDialog setButtonsHidden(boolean buttonsHidden) {
        this.buttonsHidden = buttonsHidden;
        return this;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        cancelButton = (Button) findViewById(ViewIds.cancelButton);
        confirmButton = (Button) findViewById(ViewIds.confirmButton);
        titleView = (TextView) findViewById(ViewIds.titleView);
        messageView = (TextView) findViewById(ViewIds.messageView);
        iconView = (ImageView) findViewById(ViewIds.iconView);
        buttonDivider = findViewById(ViewIds.buttonDivider);

        // Each listener holds this dialog and calls back through the static onConfirmClick and
        // onCancelClick.
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
        cancelButton.setOnClickListener(new CancelClickListener(this));

        updateViews();

        // Neither the back key nor outside touches close the dialog, so the listener has to
        // dismiss it.
        setCancelable(false);
    }

    @Override
    public void show() {
        // On the first show, super.show runs onCreate, which already calls updateViews; this
        // second call picks up setter changes made before later shows.
        super.show();
        updateViews();
    }

    public static void onConfirmClick(CommonDialog dialog, View view) {
        dialog.handleConfirmClick(view);
    }

    public static void onCancelClick(CommonDialog dialog, View view) {
        dialog.handleCancelClick(view);
    }

    private void handleConfirmClick(View v) {
        // With no listener, clicks do nothing and the dialog stays open.
        if (listener != null)
            listener.onConfirm(this);
    }

    private void handleCancelClick(View view) {
        if (listener != null)
            listener.onCancel(this);
    }

    /**
     * Relies on the views bound in onViewCreated, so it must not run before the dialog is first
     * created.
     */
    public final void updateViews() {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        // An empty message leaves messageView's current text as it is instead of hiding the view.
        if (!TextUtils.isEmpty(message))
            messageView.setText(message);
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        } else {
            // Empty or null button text falls back to string resources: secondStringId for confirm
            // and firstStringId for cancel.
            confirmButton.setText(getContext().getString(StringIds.secondStringId));
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        } else {
            cancelButton.setText(getContext().getString(StringIds.firstStringId));
        }
        if (iconResId != -1) {
            iconView.setImageResource(iconResId);
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
        if (buttonsHidden) {
            buttonDivider.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
            buttonDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * the common dialog listener
     */
    public interface CommonDialogListener {

        /**
         * on confirm
         *
         * @param dialog the common dialog
         */
        void onConfirm(CommonDialog dialog);

        /**
         * on cancel
         *
         * @param dialog the common dialog
         */
        void onCancel(CommonDialog dialog);
    }

}
