/*
 * Presents an exit prompt for a first recharge with a styled title and body, a two-minute
 * countdown that starts over whenever it ends, and confirm and cancel actions. onViewCreated looks
 * up the views, builds both spanned texts and installs the click listeners; onStart launches the
 * countdown and onStop tears it down. Ticks go to updateCountdownText and the finish goes back to
 * startCountdown. Clicks arrive through the static entry points and are forwarded to the
 * FirstRechargeListener when one is set.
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

import ui.exitdialog.ExitFirstRechargeConfirmClick;
import ui.exitdialog.ExitFirstRechargeCancelClick;

public class ExitFirstRechargeDialog extends BaseDialog {
    public TextView titleView;
    public TextView contentView;
    public TextView countdownView;
    public TextView confirmView;
    public TextView cancelView;
    /**
     * Null whenever no countdown is running; cancelCountdown clears it after cancelling.
     */
    public CountDownTimer timer;
    public FirstRechargeListener listener;

    public interface FirstRechargeListener {
        void onConfirm(ExitFirstRechargeDialog dialog);
        void onCancel(ExitFirstRechargeDialog dialog);
    }

    public ExitFirstRechargeDialog(Activity activity) {
        super(activity);
    }

    // 供外部点击监听和倒计时回调调用
    public static void onCancelClicked(ExitFirstRechargeDialog dialog, View view) {
        dialog.handleCancel(view);
    }

    public static void onConfirmClicked(ExitFirstRechargeDialog dialog, View view) {
        dialog.handleConfirm(view);
    }

    /**
     * Starts a fresh two-minute run, so the display jumps back to 2：00：00 instead of staying at
     * zero.
     */
    public static void dispatchCountdownFinish(ExitFirstRechargeDialog dialog) {
        dialog.startCountdown();
    }

    public static void dispatchCountdownTick(ExitFirstRechargeDialog dialog, long millisUntilFinished) {
        dialog.updateCountdownText(millisUntilFinished);
    }

    public void setListener(FirstRechargeListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored when no listener is set; closing the dialog is not done here.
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
        // Without this cancel, calling startCountdown again would leave the old timer ticking
        // alongside the new one.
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
     * countdownView must already be set. Trace for 59999 ms: 59 s, 0 min, frames 999 × 60 / 1000 =
     * 59, seconds 59, giving 0：59：59. Minutes are unpadded; seconds and frames are padded to two
     * digits.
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
        // Every time the dialog starts, the countdown restarts at two minutes.
        startCountdown();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling here ends the tick-and-restart loop, which would otherwise run without end.
        cancelCountdown();
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        countdownView = findViewById(R.id.tv_countdown);
        confirmView = findViewById(R.id.tv_confirm);
        cancelView = findViewById(R.id.tv_cancel);
        // Title: a white prefix and suffix around a 0xFFFFCA9D highlight, all bold at 20dp.
        SpanTextBuilder.with(titleView)
                .append(getContext().getString(R.string.app_dialog_exit_first_recharge_title_prefix)).setForegroundColor(getContext().getResources().getColor(R.color.app_color_white)).setFontSize(DensityUtils.dp2pxWithContext(getContext(), 20), false).setBold()
                .append(getContext().getString(R.string.app_dialog_exit_first_recharge_title)).setForegroundColor(0xFFFFCA9D).setFontSize(DensityUtils.dp2pxWithContext(getContext(), 20), false).setBold()
                .append(getContext().getString(R.string.app_dialog_exit_first_recharge_title_suffix)).setForegroundColor(getContext().getResources().getColor(R.color.app_color_white)).setFontSize(DensityUtils.dp2pxWithContext(getContext(), 20), false).setBold()
                .create();
        // Body: a white 14dp bold lead followed by an 18dp bold highlight in the same 0xFFFFCA9D.
        SpanTextBuilder.with(contentView)
                .append(getContext().getString(R.string.app_dialog_exit_first_recharge_content_prefix)).setForegroundColor(getContext().getResources().getColor(R.color.app_color_white)).setFontSize(DensityUtils.dp2pxWithContext(getContext(), 14), false).setBold()
                .append(getContext().getString(R.string.app_dialog_exit_first_recharge_content)).setForegroundColor(0xFFFFCA9D).setFontSize(DensityUtils.dp2pxWithContext(getContext(), 18), false).setBold()
                .create();
        confirmView.setOnClickListener(new ExitFirstRechargeConfirmClick(this));
        cancelView.setOnClickListener(new ExitFirstRechargeCancelClick(this));
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_exit_first_recharge;
    }
}
