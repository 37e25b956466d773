/*
 * Shows an exit prompt with a confirm button and a cancel text. onViewCreated finds both views and
 * attaches click listeners built around the dialog. The static entry points pass those clicks on
 * to the IntimacyListener.
 */
package com.evdarex.sliao.ui.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evdarex.uikit.dialog.BaseDialog;
import com.xinuo.qiyu.R;

import ui.exitdialog.ExitIntimacyConfirmClick;
import ui.exitdialog.ExitIntimacyCancelClick;

public class ExitIntimacyDialog extends BaseDialog {
    public Button confirmButton;
    public TextView cancelView;
    public IntimacyListener listener;

    public interface IntimacyListener {
        void onConfirm(ExitIntimacyDialog dialog);
        void onCancel(ExitIntimacyDialog dialog);
    }

    public ExitIntimacyDialog(Activity activity) {
        super(activity);
    }

    // Entry points for the external click listeners
    public static void onCancelClicked(ExitIntimacyDialog dialog, View view) {
        dialog.handleCancel(view);
    }

    public static void onConfirmClicked(ExitIntimacyDialog dialog, View view) {
        dialog.handleConfirm(view);
    }

    /**
     * May be set or replaced at any time; each click reads the current value.
     */
    public void setListener(IntimacyListener listener) {
        this.listener = listener;
    }

    /**
     * With no listener the click is dropped; this method does not close the dialog.
     */
    private void handleConfirm(View view) {
        if (listener != null) {
            listener.onConfirm(this);
        }
    }

    private void handleCancel(View view) {
        if (listener != null) {
            listener.onCancel(this);
        }
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Both ids must exist in the layout, or setting their listeners below throws.
        confirmButton = findViewById(R.id.btn_confirm);
        cancelView = findViewById(R.id.tv_cancel);
        confirmButton.setOnClickListener(new ExitIntimacyConfirmClick(this));
        cancelView.setOnClickListener(new ExitIntimacyCancelClick(this));
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_exit_intimacy;
    }
}
