/*
 * Shows a tip after a refused video call that cannot be cancelled by back press or outside tap.
 * Its wording depends on the local user's gender. Both buttons report the user's choice and the
 * "not show again" checkbox state to a listener. Neither button closes the dialog, so the listener
 * must dismiss it.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.uikit.dialog.BaseDialog;
import com.xinuo.qiyu.R;

public class VideoCallRefuseTipDialog extends BaseDialog {
    public CheckBox notShowAgainBox;
    public RefuseTipListener listener;

    public VideoCallRefuseTipDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // This is set before the view is built, so back presses and outside taps never close the
        // dialog and closing is left to the listener.
        setCancelable(false);
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        ImageView closeView = findViewById(R.id.iv_close);
        LinearLayout warningLayout = findViewById(R.id.ll_warning);
        notShowAgainBox = findViewById(R.id.cb_today_not_show);
        Button confirmButton = findViewById(R.id.btn_confirm);

        closeView.setOnClickListener(this::handleCancelClick);
        confirmButton.setOnClickListener(this::handleRecallClick);

        // Gender 0 shows the warning row and the female confirm text. A missing local profile, or
        // any other gender value, takes the other branch with the warning hidden.
        TUser selfInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfInfo != null && selfInfo.getGender() == 0) {
            warningLayout.setVisibility(View.VISIBLE);
            confirmButton.setText(R.string.app_dialog_video_call_refuse_tip_confirm_female);
        } else {
            warningLayout.setVisibility(View.GONE);
            confirmButton.setText(R.string.app_dialog_video_call_refuse_tip_confirm_male);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_video_call_refuse_tip;
    }

    /**
     * Both handlers pass the checkbox state as it is at tap time. With no listener, a tap does
     * nothing.
     */
    private void handleCancelClick(View view) {
        if (listener != null) {
            listener.onCancel(VideoCallRefuseTipDialog.this, notShowAgainBox.isChecked());
        }
    }

    private void handleRecallClick(View view) {
        if (listener != null) {
            listener.onRecall(VideoCallRefuseTipDialog.this, notShowAgainBox.isChecked());
        }
    }

    public void setListener(RefuseTipListener listener) {
        this.listener = listener;
    }

    public interface RefuseTipListener {
        void onCancel(VideoCallRefuseTipDialog dialog, boolean notShowAgain);

        void onRecall(VideoCallRefuseTipDialog dialog, boolean notShowAgain);
    }

    /**
     * These static forwarders let code outside the class reach the private click handlers.
     */
    public static void forwardCancelClick(VideoCallRefuseTipDialog dialog, View view) {
        dialog.handleCancelClick(view);
    }

    public static void forwardRecallClick(VideoCallRefuseTipDialog dialog, View view) {
        dialog.handleRecallClick(view);
    }
}
