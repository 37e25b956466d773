/*
 * Shows a message with one confirm button. The button text defaults to the common confirm string
 * and the content is centred. Content and confirm text are kept in fields so they can be set
 * before the views exist. onViewCreated applies them, and the setters also update the views once
 * those exist. A confirm tap only notifies the listener and never dismisses the dialog.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evdarex.uikit.dialog.BaseDialog;
import com.xinuo.qiyu.R;

public class WechatTipDialog extends BaseDialog {

    public String content;
    public String confirmText;
    /**
     * No setter changes this field. It keeps its constructor value of Gravity.CENTER unless the
     * field is written directly before the view is created.
     */
    public int gravity;
    public TextView contentText;
    public Button confirmButton;
    public WechatTipListener listener;

    public WechatTipDialog(Activity activity) {
        super(activity);
        confirmText = activity.getString(R.string.app_common_confirm);
        gravity = Gravity.CENTER;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_wechat_tip;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        contentText = findViewById(R.id.tv_content);
        confirmButton = findViewById(R.id.btn_confirm);

        confirmButton.setOnClickListener(this::handleConfirmClick);

        contentText.setText(content);
        confirmButton.setText(confirmText);
        contentText.setGravity(gravity);
    }

    /**
     * Without a listener, the tap does nothing.
     */
    private void handleConfirmClick(View view) {
        if (listener != null) {
            listener.onConfirm(WechatTipDialog.this);
        }
    }

    /**
     * Works before or after the dialog is shown. Before onViewCreated only the field is stored,
     * and after it the text view changes too.
     */
    public void setContent(String content) {
        this.content = content;
        if (contentText != null) {
            contentText.setText(content);
        }
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        if (confirmButton != null) {
            confirmButton.setText(confirmText);
        }
    }

    public void setListener(WechatTipListener listener) {
        this.listener = listener;
    }

    public interface WechatTipListener {
        void onConfirm(WechatTipDialog dialog);
    }

    public static void forwardConfirmClick(WechatTipDialog dialog, View view) {
        dialog.handleConfirmClick(view);
    }
}
