/*
 * Shows caller-supplied text with two actions, confirm and report. Each action is forwarded,
 * together with the dialog itself, to the matching method of one caller-set listener. With no
 * listener set, both actions do nothing.
 */
package com.evdarex.sliao.ui.user.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evdarex.uikit.dialog.BaseDialog;
import com.xinuo.qiyu.R;

public class WechatWatchReportDialog extends BaseDialog {
    public final String content;

    public TextView contentView;
    public Button confirmButton;
    public TextView reportView;

    /**
     * One listener serves both buttons, so a caller implements both methods even if it needs only
     * one.
     */
    public interface OnReportListener{
        void onConfirm(WechatWatchReportDialog dialog);

        void onReport(WechatWatchReportDialog dialog);
    }

    public OnReportListener listener;

    public WechatWatchReportDialog(Activity activity, String content) {
        super(activity);
        this.content = content;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_wechat_watch_report;
    }

    private void onConfirmClick(View v){
        if (listener != null){
            listener.onConfirm(this);
        }
    }

    private void onReportClick(View v){
        if (listener != null){
            listener.onReport(this);
        }
    }

    public void setListener(OnReportListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        contentView = findViewById(R.id.tv_content);
        confirmButton = findViewById(R.id.btn_confirm);
        reportView = findViewById(R.id.tv_report);

        // The content comes from the constructor and is final, so it cannot change for the
        // dialog's lifetime.
        contentView.setText(content);
        confirmButton.setOnClickListener(this::onConfirmClick);
        reportView.setOnClickListener(this::onReportClick);
    }

    /**
     * Static bridges routing clicks to the private handlers, one per action.
     */
    public static void onConfirmClick(WechatWatchReportDialog dialog, View view) {
        dialog.onConfirmClick(view);
    }

    public static void onReportClick(WechatWatchReportDialog dialog, View view) {
        dialog.onReportClick(view);
    }
}
