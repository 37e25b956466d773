/*
 * Shows an exit prompt that states a task reward, with confirm and cancel actions. onViewCreated
 * formats the reward passed to the constructor into the spanned content text and wires the two
 * click listeners. The static entry points relay those clicks to the TaskListener.
 */
package com.evdarex.sliao.ui.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evdarex.uikit.dialog.BaseDialog;
import com.xinuo.qiyu.R;

import app.util.DensityUtils;
import util.SpanTextBuilder;

import app.util2.NumberFormatter;

import ui.exitdialog.ExitTaskConfirmClick;
import ui.exitdialog.ExitTaskCancelClick;

public class ExitTaskDialog extends BaseDialog {
    public TextView contentView;
    public Button confirmButton;
    public TextView cancelView;
    public TaskListener listener;
    /**
     * Fixed for the dialog's life and read only when the content text is built.
     */
    public final double rewardAmount;

    public interface TaskListener {
        void onConfirm(ExitTaskDialog dialog);
        void onCancel(ExitTaskDialog dialog);
    }

    public ExitTaskDialog(Activity activity, double rewardAmount) {
        super(activity);
        this.rewardAmount = rewardAmount;
    }

    // Entry points for the external click listeners
    public static void onConfirmClicked(ExitTaskDialog dialog, View view) {
        dialog.handleConfirm(view);
    }

    public static void onCancelClicked(ExitTaskDialog dialog, View view) {
        dialog.handleCancel(view);
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing without a listener and does not close the dialog itself.
     */
    private void handleCancel(View view) {
        if (listener != null) {
            listener.onCancel(this);
        }
    }

    private void handleConfirm(View view) {
        if (listener != null) {
            listener.onConfirm(this);
        }
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        contentView = findViewById(R.id.tv_content);
        confirmButton = findViewById(R.id.btn_confirm);
        cancelView = findViewById(R.id.tv_cancel);
        // A bold near-black 16dp prefix, then the reward in red at 20dp without bold. The amount
        // is cast to int, so 12.9 becomes 12 before it goes into the format string.
        SpanTextBuilder.with(contentView)
                .append(getContext().getString(R.string.app_dialog_exit_task_content_prefix)).setForegroundColor(0xFF090909).setFontSize(DensityUtils.dp2pxWithContext(getContext(), 16), false).setBold()
                .append(NumberFormatter.format(getContext().getString(R.string.app_dialog_exit_task_content), (int) rewardAmount)).setForegroundColor(0xFFFF2424).setFontSize(DensityUtils.dp2pxWithContext(getContext(), 20), false).create();
        confirmButton.setOnClickListener(new ExitTaskConfirmClick(this));
        cancelView.setOnClickListener(new ExitTaskCancelClick(this));
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_exit_task;
    }
}
