/*
 * Shows an exit prompt with a styled discount title, a looping two-minute countdown, and confirm
 * and cancel buttons. onViewCreated finds the views, builds the title and attaches the click
 * listeners. onStart starts the countdown and onStop cancels it, while the timer's onTick and
 * onFinish feed updateCountdownText and startCountdown. Confirm and cancel reach the dialog
 * through the static entry points and are passed on to the DiscountRechargeListener, if one was
 * set.
 */
package com.evdarex.sliao.ui.main;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.evdarex.uikit.dialog.BaseDialog;
import com.xinuo.qiyu.R;

import app.util.DensityUtils;
import util.SpanTextBuilder;

import app.util2.NumberFormatter;

import ui.exitdialog.ExitDiscountRechargeConfirmClick;
import ui.exitdialog.ExitDiscountRechargeCancelClick;

public class ExitDiscountRechargeDialog extends BaseDialog {
    public TextView titleView;
    public TextView countdownView;
    public TextView confirmView;
    public TextView cancelView;
    /**
     * Current timer, or null when no countdown runs; startCountdown and cancelCountdown keep at
     * most one alive.
     */
    public CountDownTimer timer;
    public DiscountRechargeListener listener;

    public interface DiscountRechargeListener {
        void onConfirm(ExitDiscountRechargeDialog dialog);
        void onCancel(ExitDiscountRechargeDialog dialog);
    }

    public ExitDiscountRechargeDialog(Activity activity) {
        super(activity);
    }

    // 供外部点击监听和倒计时回调调用
    public static void onConfirmClicked(ExitDiscountRechargeDialog dialog, View view) {
        dialog.handleConfirm(view);
    }

    public static void onCancelClicked(ExitDiscountRechargeDialog dialog, View view) {
        dialog.handleCancel(view);
    }

    /**
     * Restarts instead of stopping, the same as the timer's own onFinish.
     */
    public static void dispatchCountdownFinish(ExitDiscountRechargeDialog dialog) {
        dialog.startCountdown();
    }

    public static void dispatchCountdownTick(ExitDiscountRechargeDialog dialog, long millisUntilFinished) {
        dialog.updateCountdownText(millisUntilFinished);
    }

    public void setListener(DiscountRechargeListener listener) {
        this.listener = listener;
    }

    /**
     * With no listener set the click does nothing; this method does not dismiss the dialog either.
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

    public final void startCountdown() {
        // Cancelling first keeps a second timer from writing to the same view when the countdown
        // restarts.
        cancelCountdown();
        // 初始化显示总时长 2分钟
        updateCountdownText(120 * 1000);
        // 设置倒计时总时长为 2分钟，每 16ms 回调一次
        timer = new CountDownTimer(120 * 1000, 16) {
            
            @Override
            public void onTick(long millisUntilFinished) {
                updateCountdownText(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // 倒计时结束后重新开始
                startCountdown();
            }
        };

        // 开始倒计时
        timer.start();
    }
    
    public final void cancelCountdown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Needs countdownView from onViewCreated. Example: 75430 ms gives 75 s, 1 min, frames (430 ×
     * 60) / 1000 = 25 and seconds 15, shown as 1：15：25; 120000 ms shows 2：00：00. Frames stay
     * within 0 to 59.
     */
    public final void updateCountdownText(long millisUntilFinished) {
        // 毫秒数转成秒数
        long totalSeconds = millisUntilFinished / 1000;

        // 转为分
        long totalMinutes = totalSeconds / 60;

        // 不足一秒的毫秒数按每秒 60 帧换算
        long frames = (millisUntilFinished - totalSeconds * 1000) * 60 / 1000;

        // 再转为秒
        totalSeconds = totalSeconds - totalMinutes * 60;

        // 更新UI显示
        countdownView.setText(NumberFormatter.format("%1$d：%2$02d：%3$02d", totalMinutes, totalSeconds, frames));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start begins again from 2:00 rather than resuming where the last stop left off.
        startCountdown();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops ticks while the dialog is not shown; the next onStart creates a new timer.
        cancelCountdown();
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        titleView = findViewById(R.id.tv_title);
        countdownView = findViewById(R.id.tv_countdown);
        confirmView = findViewById(R.id.tv_confirm);
        cancelView = findViewById(R.id.tv_cancel);
        // Three 20dp bold segments: a white prefix and suffix around the title text in 0xFFFFCA9D.
        SpanTextBuilder.with(titleView)
                .append(getContext().getString(R.string.app_dialog_exit_first_recharge_title_prefix)).setForegroundColor(getContext().getResources().getColor(R.color.app_color_white)).setFontSize(DensityUtils.dp2pxWithContext(getContext(), 20), false).setBold()
                .append(getContext().getString(R.string.app_dialog_exit_discount_recharge_title)).setForegroundColor(0xFFFFCA9D).setFontSize(DensityUtils.dp2pxWithContext(getContext(), 20), false).setBold()
                .append(getContext().getString(R.string.app_dialog_exit_first_recharge_title_suffix)).setForegroundColor(getContext().getResources().getColor(R.color.app_color_white)).setFontSize(DensityUtils.dp2pxWithContext(getContext(), 20), false).setBold()
                .create();
        confirmView.setOnClickListener(new ExitDiscountRechargeConfirmClick(this));
        cancelView.setOnClickListener(new ExitDiscountRechargeCancelClick(this));
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_exit_discount_recharge;
    }
}
