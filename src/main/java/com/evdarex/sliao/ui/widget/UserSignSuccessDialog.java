/*
 * Shows a reward amount given at construction and offers two exits. Close cancels the dialog,
 * while the more button dismisses it and then passes this dialog to an optional listener.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdarex.uikit.dialog.BaseDialog;
import com.xinuo.qiyu.R;

public class UserSignSuccessDialog extends BaseDialog {

    /**
     * Written to the text view once in onViewCreated. Because the field is final, the shown amount
     * is fixed for the dialog's lifetime.
     */
    public final String rewardNum;
    public TextView rewardNumText;
    public Button moreButton;
    public ImageView closeButton;
    public ConfirmListener listener;

    public UserSignSuccessDialog(Activity activity, String rewardNum) {
        super(activity);
        this.rewardNum = rewardNum;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_user_sign_success;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        rewardNumText = findViewById(R.id.tv_reward_num);
        moreButton = findViewById(R.id.btn_more);
        closeButton = findViewById(R.id.iv_close);
        rewardNumText.setText(rewardNum);
        closeButton.setOnClickListener(this::cancelDialog);
        moreButton.setOnClickListener(this::handleMoreClick);
    }

    private void cancelDialog(View v) {
        cancel();
    }

    /**
     * The dialog is dismissed first, so the listener runs after it starts closing. Without a
     * listener, a tap only dismisses.
     */
    private void handleMoreClick(View view) {
        dismiss();
        if (listener != null) {
            listener.onConfirm(UserSignSuccessDialog.this);
        }
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public interface ConfirmListener {
        void onConfirm(UserSignSuccessDialog dialog);
    }

    /**
     * These static forwarders let code outside the class reach the private click handlers.
     */
    public static void forwardCancelClick(UserSignSuccessDialog dialog, View view) {
        dialog.cancelDialog(view);
    }

    public static void forwardMoreClick(UserSignSuccessDialog dialog, View view) {
        dialog.handleMoreClick(view);
    }
}
