/*
 * Shows the title and reward texts passed to the constructor, and closes when the confirm button
 * is tapped.
 */
package com.evdarex.sliao.ui.mine.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evdarex.uikit.dialog.BaseDialog;
import com.xinuo.qiyu.R;

public class ExchangeCardGiftBagSuccessDialog extends BaseDialog {

    public TextView titleView;
    public TextView rewardView;
    public Button confirmButton;
    /**
     * Fixed at construction and copied into the title and reward views once, in onViewCreated.
     */
    public final String title;
    public final String reward;


    public ExchangeCardGiftBagSuccessDialog(Activity activity, String title, String reward) {
        super(activity);
        this.title = title;
        this.reward = reward;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_exchange_card_gift_bag_success;
    }

    /**
     * The only way the shown code closes this dialog; no listener is told about it.
     */
    private void onConfirmClick(View view) {
        dismiss();
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        titleView = (TextView) findViewById(R.id.tv_title);
        rewardView = (TextView) findViewById(R.id.tv_reward_num);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        titleView.setText(title);
        rewardView.setText(reward);
        //设置点击事件
        confirmButton.setOnClickListener(this::onConfirmClick);
    }

    /**
     * Static forwarder that takes the dialog as an explicit argument and calls its private confirm
     * handler.
     */
    public static void onConfirmClick(ExchangeCardGiftBagSuccessDialog dialog, View view) {
        dialog.onConfirmClick(view);
    }
}
