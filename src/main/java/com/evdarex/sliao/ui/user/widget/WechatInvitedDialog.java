/*
 * Shows a one-button dialog whose confirm area forwards the click to a caller-set listener,
 * passing the dialog itself so the listener can act on it. With no listener set, clicks do
 * nothing.
 */
package com.evdarex.sliao.ui.user.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.evdarex.uikit.dialog.BaseDialog;
import com.xinuo.qiyu.R;

public class WechatInvitedDialog extends BaseDialog {
    public LinearLayout confirmView;

    public interface OnConfirmListener{
        void onConfirm(WechatInvitedDialog dialog);
    }

    public OnConfirmListener listener;

    public WechatInvitedDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_wechat_invited;
    }

    private void onConfirmClick(View v){
        if (listener != null){
            listener.onConfirm(this);
        }
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        confirmView = findViewById(R.id.ll_confirm);
        confirmView.setOnClickListener(this::onConfirmClick);
    }

    /**
     * Static bridge that routes a click to the given dialog's private handler, the same path as
     * the lambda set in onViewCreated.
     */
    public static void onConfirmClick(WechatInvitedDialog dialog, View view) {
        dialog.onConfirmClick(view);
    }
}
