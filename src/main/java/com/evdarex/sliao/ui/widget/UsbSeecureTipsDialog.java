/*
 * A tips dialog that shows a content text and an optional reason, and forwards cancel, confirm and
 * support taps to one UsbTipsListener. Each callback receives the dialog itself, so the listener
 * decides whether to dismiss it. Content can be set before or after the views exist. The reason is
 * read only while the views are built. Without a listener, every tap does nothing.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evdarex.uikit.dialog.BaseDialog;
import com.xinuo.qiyu.R;

public class UsbSeecureTipsDialog extends BaseDialog {
    public String content;
    /**
     * Has no setter here. Set it before the views are built, because onViewCreated is the only
     * place that reads it.
     */
    public String reason;
    public TextView contentView;
    public TextView reasonView;
    public TextView serviceView;
    public Button cancelButton;
    public Button confirmButton;
    public UsbTipsListener listener;

    public UsbSeecureTipsDialog(Activity context) {
        super(context);
    }

    /**
     * Before onViewCreated this only stores the text, which onViewCreated then applies. After that
     * it updates the view at once.
     */
    public void setContent(String content) {
        this.content = content;
        if (contentView != null) {
            contentView.setText(content);
        }
    }

    public void setListener(UsbTipsListener listener) {
        this.listener = listener;
    }

    private void notifyService(View v) {
        // Reads the listener field once into a local, so the null check and the call use the same
        // value.
        UsbTipsListener l = listener;
        if (l != null) l.onServiceClick(this);
    }

    private void notifyConfirm(View v) {
        UsbTipsListener l = listener;
        if (l != null) l.onConfirm(this);
    }

    private void notifyCancel(View v) {
        UsbTipsListener l = listener;
        if (l != null) l.onCancel(this);
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        contentView = findViewById(R.id.tv_content);
        reasonView = findViewById(R.id.tv_reason);
        serviceView = findViewById(R.id.tv_kf);
        cancelButton = findViewById(R.id.btn_cancel);
        confirmButton = findViewById(R.id.btn_confirm);
        contentView.setText(content);
        reasonView.setText(reason);
        // A null or empty reason hides its view entirely instead of leaving a blank line.
        reasonView.setVisibility(TextUtils.isEmpty(reason) ? View.GONE : View.VISIBLE);
        cancelButton.setOnClickListener(this::notifyCancel);
        serviceView.setOnClickListener(this::notifyService);
        confirmButton.setOnClickListener(this::notifyConfirm);
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_usb_seecure_tip;
    }

    public interface UsbTipsListener {
        void onServiceClick(UsbSeecureTipsDialog dialog);
        void onConfirm(UsbSeecureTipsDialog dialog);
        void onCancel(UsbSeecureTipsDialog dialog);
    }

    /**
     * Static forwarders that let other code trigger the private click handlers.
     */
    public static void dispatchCancelClick(UsbSeecureTipsDialog dialog, View view) {
        dialog.notifyCancel(view);
    }

    public static void dispatchServiceClick(UsbSeecureTipsDialog dialog, View view) {
        dialog.notifyService(view);
    }

    public static void dispatchConfirmClick(UsbSeecureTipsDialog dialog, View view) {
        dialog.notifyConfirm(view);
    }
}
