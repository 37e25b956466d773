/*
 * Shows a minutes:seconds countdown to the first-recharge discount deadline, and hides itself once
 * no time is left. On attach it subtracts the server time from the locally stored deadline, starts
 * a timer and registers on the repository event bus. A deadline-change event restarts the
 * countdown with the new value, and detach cancels the timer and unregisters. Every start goes
 * through startCountdown, which cancels the stored timer before making a new one. Taps on the
 * whole view go to a separate click listener object.
 */
package com.evdarex.sliao.ui.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdarex.datacenter.event.FirstRechargeDiscountDeadlineChangedEvent;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.util.RechargeOfferUtil;
import com.xinuo.qiyu.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.dialog2.FirstRechargeCountdownClick;

import app.util2.NumberFormatter;

public class FirstRechargeDiscountCountdownView extends LinearLayout {
    public TextView countdownText;
    /**
     * Holds the running timer, or null when none is active; cancelTimer nulls it, so a second
     * cancel does nothing.
     */
    public CountDownTimer countDownTimer;

    public FirstRechargeDiscountCountdownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FirstRechargeDiscountCountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public FirstRechargeDiscountCountdownView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public final void initView(Context context) {
        // Inflates into this view itself, so the layout's children become children of this
        // LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.app_widget_first_recharge_discount_countdown_view, this);
        countdownText = (TextView) findViewById(R.id.tv_countdown);
        setOnClickListener(new FirstRechargeCountdownClick());
    }

    /**
     * Opens the first-recharge offer flow on whichever activity is on top at that moment, not
     * necessarily this view's context; the passed view is not used.
     */
    public static void openRechargePage(View v) {
        RechargeOfferUtil.loadFirstRechargeOfferItems(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), null, null, null);
    }

    public final void startCountdown(long leftMills) {
        // Cancels any earlier timer first, so a restart from an event never leaves two timers
        // writing the same text.
        cancelTimer();
        // Renders at once, so the text is right before the first tick. Zero or negative time hides
        // the view and starts no timer.
        renderCountdown(leftMills);
        if (leftMills <= 0) {
            return;
        }
        // Ticks every 16 ms, while the text itself changes only when the whole-second value
        // changes.
        countDownTimer = new CountDownTimer(leftMills, 16) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateCountdown(FirstRechargeDiscountCountdownView.this, millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // Passing 0 makes renderCountdown hide the view when time runs out.
                updateCountdown(FirstRechargeDiscountCountdownView.this, 0);
            }
        };
        countDownTimer.start();
    }

    public final void cancelTimer() {
        if (countDownTimer == null) {
            return;
        }
        countDownTimer.cancel();
        countDownTimer = null;
    }

    public static void updateCountdown(FirstRechargeDiscountCountdownView view, long leftMills) {
        view.renderCountdown(leftMills);
    }

    public final void renderCountdown(long leftMills) {
        if (leftMills <= 0) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        // Integer division truncates. For example, 125,900 ms gives 125 s, then 2 minutes and 5
        // seconds, shown as "2:05". Minutes are not folded into hours, so 3,720,000 ms shows
        // "62:00", and anything from 1 to 999 ms still shows a visible "0:00".
        long leftSeconds = leftMills / 1000;
        long minutes = leftSeconds / 60;
        long remainingSeconds = leftSeconds - minutes * 60;
        String timeText = NumberFormatter.format("%1$d:%2$02d", minutes, remainingSeconds);
        countdownText.setText(timeText);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skips repository access and timer work in the layout editor preview.
        if (isInEditMode()) {
            return;
        }

        // Remaining time is the deadline minus the server clock, both read synchronously; a past
        // deadline gives a negative value and the view hides.
        long leftMills = SelfRepository.getInstance().getSelfFirstRechargeDiscountDeadlineFromLocal() - CommonRepository.getInstance().getServerTime();
        startCountdown(leftMills);
        // Registered after the countdown starts, and paired with the unregister in
        // onDetachedFromWindow.
        SelfRepository.getInstance().getEventBus().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isInEditMode()) {
            return;
        }
        cancelTimer();
        SelfRepository.getInstance().getEventBus().unregister(this);
    }

    /**
     * Delivered on the main thread, so the timer and text are touched on the UI thread. The event
     * value is treated as the new deadline, in the same time base as getServerTime.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFirstRechargeDiscountDeadlineChanged(FirstRechargeDiscountDeadlineChangedEvent event) {
        long leftMills = event.getValue() - CommonRepository.getInstance().getServerTime();
        startCountdown(leftMills);
    }
}
