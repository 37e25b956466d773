/*
 * Shows a dialog with real-person and real-name certification buttons and a confirm button, and
 * passes each tap to a CertifyCallback. On every start it fills the content text with the
 * configured WeChat video time limit. It then sets each certification button to a disabled
 * "completed" state or an enabled "go certify" state, based on the locally cached user. Because
 * this runs in onStart, the buttons reflect any certification finished while the dialog was
 * hidden.
 */
package com.evdarex.sliao.ui.mine.widget;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util2.NumberFormatter;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.uikit.dialog.BaseDialog;
import com.xinuo.qiyu.R;

public class WechatCertifyDialog extends BaseDialog {
    public TextView contentView;
    public Button realPersonButton;
    public Button realNameButton;
    public Button confirmButton;

    /**
     * Taps are ignored while this is null.
     */
    public CertifyCallback listener;

    public WechatCertifyDialog(@NonNull Activity activity) {
        super(activity);
    }


    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_wechat_certify;
    }

    @Override
    public void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        contentView = findViewById(R.id.tv_content);
        realPersonButton = findViewById(R.id.btn_real_person);
        realNameButton = findViewById(R.id.btn_real_name);
        confirmButton = findViewById(R.id.btn_confirm);

        realPersonButton.setOnClickListener(this::onRealPersonClicked);
        realNameButton.setOnClickListener(this::onRealNameClicked);
        confirmButton.setOnClickListener(this::onConfirmClicked);
    }

    private void onRealNameClicked(View v) {
        if (listener != null)
            listener.onRealNameCertify(this);
    }

    private void onConfirmClicked(View v) {
        if (listener != null)
            listener.onConfirm(this);
    }

    private void onRealPersonClicked(View v) {
        if (listener != null)
            listener.onRealPersonCertify(this);
    }

    public void setListener(CertifyCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Without cached config the method returns before the user checks, so the buttons keep
        // whatever state they already had.
        ConfigBean config = MoLiaoRepository.getInstance().getConfigFromLocal();
        if (config == null)
            return;
        // The string resource is a format pattern that is filled with the video time limit from
        // config.
        contentView.setText(NumberFormatter.format(getContext().getString(R.string.app_dialog_wechat_certify_content), config.getWechatVideoTimeLimit()));

        TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // If there is no cached user, both buttons are left unchanged.
        if (self == null)
            return;
        //真人认证
        if (self.getIsRealPerson()) {
            // A completed check is shown disabled with black text; a pending one is enabled with
            // white text, and the same rule applies to the real-name button below.
            realPersonButton.setEnabled(false);
            realPersonButton.setText(R.string.app_common_completed);
            realPersonButton.setTextColor(Color.BLACK);
        } else {
            realPersonButton.setEnabled(true);
            realPersonButton.setText(R.string.app_common_go_certify);
            realPersonButton.setTextColor(Color.WHITE);
        }
        //实名认证
        if (self.getIsCertified()) {
            realNameButton.setEnabled(false);
            realNameButton.setText(R.string.app_common_completed);
            realNameButton.setTextColor(Color.BLACK);
        } else {
            realNameButton.setEnabled(true);
            realNameButton.setText(R.string.app_common_go_certify);
            realNameButton.setTextColor(Color.WHITE);
        }
    }

    /**
     * 认证回调
     */
    public interface CertifyCallback {
        /**
         * Called by the real-person button, which is only enabled while that check is pending.
         */
        void onRealPersonCertify(WechatCertifyDialog dialog);

        void onRealNameCertify(WechatCertifyDialog dialog);

        void onConfirm(WechatCertifyDialog dialog);
    }

    /**
     * These static helpers forward to the private handlers so the clicks can be triggered from
     * outside.
     */
    public static void onConfirmClick(WechatCertifyDialog dialog, View view) {
        dialog.onConfirmClicked(view);
    }

    public static void onRealNameClick(WechatCertifyDialog dialog, View view) {
        dialog.onRealNameClicked(view);
    }

    public static void onRealPersonClick(WechatCertifyDialog dialog, View view) {
        dialog.onRealPersonClicked(view);
    }
}
