/*
 * Drives a floating video call window. It counts call time in a passed-in AtomicLong of
 * milliseconds and posts minutes and seconds into a text view once a second. It listens on both
 * the video room and call repositories' event buses from construction. A count-start notification
 * sets the counter to 1, which switches the display on. Every closing notification goes through
 * closeCall, which acts once: it unregisters, cancels ticks, tells the listener and dismisses the
 * window by tag.
 */
package com.evdarex.sliao.ui.call.model;

import com.lzf.easyfloat.EasyFloat;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.evdarex.datacenter.notify.MoLiaoCallConsumerNotEnoughMoneyNotify;
import com.evdarex.datacenter.notify.MoLiaoCallCountStartedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallOtherCloseRoomNotify;
import com.evdarex.datacenter.notify.MoLiaoCallOtherJoinRoomFailedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallRoomAdminCloseNotify;
import com.evdarex.datacenter.notify.MoLiaoCallRoomClosedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallRoomPornNotify;
import com.evdarex.datacenter.repository.MoLiaoCallRepository;
import com.evdarex.datacenter.repository.MoLiaoCallVideoRoomRepository;
import com.xinuo.qiyu.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.greenrobot.eventbus.ThreadMode;

import app.util2.CommonUtils;
import app.util2.NumberFormatter;

import org.greenrobot.eventbus.Subscribe;

public class FloatVideoWindowHelp implements Runnable {
    private final View view;

    /**
     * Shared with the caller. A value of 0 or less means counting hasn't started and ticks show
     * nothing; a positive value is elapsed milliseconds.
     */
    private final AtomicLong now;

    private final OnCallVideoClose callVideoCloseLiseter;

    private final String TAG;

    /**
     * Set by the first closeCall, so later close events return early.
     */
    private boolean closed;

    /**
     * Futures created by run(); they are cancelled on close or on a new run, but stay in the list.
     */
    private List<ScheduledFuture<?>> futures = new ArrayList<>();

    public FloatVideoWindowHelp(View view, OnCallVideoClose callVideoCloseLiseter, AtomicLong now, String tag) {
        this.view = view;
        this.now = now;
        this.TAG = tag;

        MoLiaoCallVideoRoomRepository.getInstance().getEventBus().register(this);
        MoLiaoCallRepository.getInstance().getEventBus().register(this);

        this.callVideoCloseLiseter = callVideoCloseLiseter;
    }

    //通话中开始计时
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallCountStarted(MoLiaoCallCountStartedNotify notify) {
        // Setting 1 rather than 0 passes the tick's elapsed > 0 test. The first tick then shows
        // 0:00 and moves the counter to 1001, then 2001, and so on.
        now.set(1);
    }

    private void closeCall() {
        // The same bus message can reach more than one handler here;
        // MoLiaoCallOtherCloseRoomNotify has two. This check makes every call after the first a
        // no-op.
        if (closed) {
            return;
        }
        closed = true;

        // Unregisters and cancels the ticker before notifying the listener, then removes the float
        // window by the tag given at construction.
        release();

        stopBeforeFutures();

        if (null != this.callVideoCloseLiseter) {
            this.callVideoCloseLiseter.onClose();
        }

        EasyFloat.dismiss(TAG);
    }

    /**
     * Unregisters from both buses; also called when the floating window is dismissed.
     */
    public void release() {
        MoLiaoCallVideoRoomRepository.getInstance().getEventBus().unregister(this);
        MoLiaoCallRepository.getInstance().getEventBus().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallConsumerNotEnoughMoney(MoLiaoCallConsumerNotEnoughMoneyNotify notify) {
        closeCall();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallOtherCloseRoom(MoLiaoCallOtherCloseRoomNotify notify) {
        closeCall();
    }

    /**
     * Receives the same event type as onMoLiaoCallOtherCloseRoom, so both handlers run; the closed
     * flag stops the second one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallOtherCloseRoomNotify(MoLiaoCallOtherCloseRoomNotify notify) {
        closeCall();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallOtherJoinRoomFailed(MoLiaoCallOtherJoinRoomFailedNotify notify) {
        closeCall();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallRoomAdminCloseNotify(MoLiaoCallRoomAdminCloseNotify notify) {
        closeCall();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallRoomClosedNotify(MoLiaoCallRoomClosedNotify notify) {
        closeCall();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallRoomPorn(MoLiaoCallRoomPornNotify notify) {
        closeCall();
    }


    @Override
    public void run() {
        final TextView timeText = view.findViewById(R.id.tv_link_time1);
        ScheduledExecutorService scheduledExecutorService = CommonUtils.getScheduler();
        // Cancels tickers from any earlier run, so only this one updates the text and advances
        // now.
        stopBeforeFutures();

        ScheduledFuture<?> future = scheduledExecutorService.scheduleAtFixedRate(() -> {
            // Errors are caught inside the task because an exception escaping a
            // scheduleAtFixedRate task stops all later runs of it.
            try {
                long elapsed = this.now.get();

                if (elapsed > 0) {
                    // For example, now = 61001 gives totalSeconds = 61, minutes = 1, seconds = 1.
                    int totalSeconds = (int) (elapsed / 1000);

                    int minutes = totalSeconds / 60;

                    int seconds = totalSeconds - minutes * 60;

                    Log.i("时间", "通话计时" + minutes + ":" + seconds);

                    if (null != timeText) {
                        // The tick runs on the scheduler's thread; the text is set on the main thread.
                        timeText.post(() -> timeText.setText(NumberFormatter.format(timeText.getContext().getString(R.string.app_match_time), minutes, seconds)));
                    }

                    // Adds a fixed second per tick instead of reading a clock, so the display
                    // counts ticks from whatever value now holds.
                    this.now.set(elapsed + 1000L);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }, 0, 1, TimeUnit.SECONDS);
        futures.add(future);
    }

    public void stopBeforeFutures() {
        // Cancels with interrupt and leaves the entries in the list; cancelling an already
        // cancelled future has no effect.
        for (ScheduledFuture<?> future : futures) {
            future.cancel(true);
        }
    }
}
