/*
 * Shows a confirmation dialog for a video call. It fills a progress title and an explanation line
 * by comparing constructor values against limits in the locally stored config, and always shows
 * the price. The confirm area forwards to a caller-set listener, which receives the dialog itself.
 */
package com.evdarex.sliao.ui.user.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util2.NumberFormatter;

import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.uikit.dialog.BaseDialog;
import com.xinuo.qiyu.R;

public class WechatVideoCallDialog extends BaseDialog {
    public TextView titleView;
    public TextView contentView;
    public TextView priceView;
    public LinearLayout confirmView;

    public interface OnConfirmListener {
        void onConfirm(WechatVideoCallDialog dialog);
    }

    public final int videoCallDuration;
    public final long price;
    public final Integer interactionCount;
    public OnConfirmListener listener;

    public WechatVideoCallDialog(Activity activity, Integer interactionCount, int duration, long price) {
        super(activity);
        videoCallDuration = duration;
        this.price = price;
        this.interactionCount = interactionCount;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_wechat_video_call;
    }

    private void onConfirmClick(View v) {
        if (listener != null) {
            listener.onConfirm(this);
        }
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        priceView = findViewById(R.id.tv_price);
        confirmView = findViewById(R.id.ll_confirm);

        ConfigBean configBean = MoLiaoRepository.getInstance().getConfigFromLocal();

        // Both checks run in order and each overwrites the title and content, so when both values
        // are under their limits the duration text wins. Example: interactionCount 2 against a
        // limit of 5 sets the title to 2/5, but if videoCallDuration 3 is also under a limit of
        // 10, the title ends as 3/10. When neither is under its limit, title and content keep
        // their layout text.
        if (interactionCount < configBean.getInteractionTime()) {
            titleView.setText(NumberFormatter.format("%d/%d", interactionCount, configBean.getInteractionTime()));
            contentView.setText(NumberFormatter.format(getContext().getString(R.string.app_dialog_wechat_video_call_interaction_time), configBean.getInteractionTime()));
        }

        if (videoCallDuration < configBean.getWechatVideoTimeLimit()) {
            titleView.setText(NumberFormatter.format("%d/%d", videoCallDuration, configBean.getWechatVideoTimeLimit()));
            contentView.setText(NumberFormatter.format(getContext().getString(R.string.app_dialog_wechat_video_call_content), configBean.getWechatVideoTimeLimit()));
        }

        // The price is shown whichever branch ran, or if none did.
        priceView.setText(NumberFormatter.format(getContext().getString(R.string.app_dialog_wechat_video_call_price), price));
        confirmView.setOnClickListener(this::onConfirmClick);
    }

    /**
     * Static bridge routing a click to this dialog's private confirm handler.
     */
    public static void onConfirmClick(WechatVideoCallDialog dialog, View view) {
        dialog.onConfirmClick(view);
    }
}
