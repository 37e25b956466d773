/*
 * Dialog saying that login is forbidden, with a main message, an optional reason line and
 * cancel/confirm buttons. Content and reason can be set before or after the views exist: the
 * setters store the text and apply it only once the view has been found, and onViewCreated applies
 * whatever was stored. Button taps go to separate listener objects built with this dialog, and the
 * static entry points forward to private handlers that pass this dialog to the registered action
 * listener.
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

import app.dialog2.LoginForbiddenDialogCancelClickListener;
import app.dialog2.LoginForbiddenDialogConfirmClickListener;

public class LoginForbiddenDialog extends BaseDialog {


    public Button btn_cancel, btn_confirm;
    public OnForbiddenActionListener listener;
    public String content;
    public String reason;
    public TextView contentView;
    public TextView reasonView;

    public LoginForbiddenDialog(Activity context) {
        super(context);
    }

    public void setContent(String content) {
        this.content = content;
        // Before onViewCreated the view is null, so the text is only stored and applied later.
        if (contentView != null) {
            contentView.setText(content);
        }
    }

    public void setListener(OnForbiddenActionListener listener) {
        this.listener = listener;
    }

    public void setReason(String reason) {
        this.reason = reason;
        if (reasonView != null) {
            reasonView.setText(reason);
            // An empty or null reason hides the reason line entirely.
            reasonView.setVisibility(TextUtils.isEmpty(reason) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        contentView = (TextView) findViewById(R.id.tv_content);
        reasonView = (TextView) findViewById(R.id.tv_reason);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);

        // Applies values set before the layout existed; null content shows as empty text.
        contentView.setText(content);
        reasonView.setText(reason);
        reasonView.setVisibility(TextUtils.isEmpty(reason) ? View.GONE : View.VISIBLE);

        btn_cancel.setOnClickListener(new LoginForbiddenDialogCancelClickListener(this));
        btn_confirm.setOnClickListener(new LoginForbiddenDialogConfirmClickListener(this));
    }

    /**
     * Does nothing when no listener is set, and does not dismiss, so closing is left to the
     * listener.
     */
    private void handleCancel(View v) {
        if (listener != null) {
            listener.onCancel(this);
        }
    }

    private void handleConfirm(View v) {
        if (listener != null) {
            listener.onConfirm(this);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_login_forbidden;
    }

    /**
     * Static bridges that let outside click listener classes reach the private handlers.
     */
    public static void onCancelClicked(LoginForbiddenDialog dialog, View view) {
        dialog.handleCancel(view);
    }

    public static void onConfirmClicked(LoginForbiddenDialog dialog, View view) {
        dialog.handleConfirm(view);
    }

    public interface OnForbiddenActionListener {
        void onCancel(LoginForbiddenDialog dialog);

        void onConfirm(LoginForbiddenDialog dialog);
    }
}
