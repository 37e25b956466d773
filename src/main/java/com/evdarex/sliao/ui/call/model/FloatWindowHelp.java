/*
 * Drives a floating voice call window. It shows an optional bitmap and counts call time in a
 * passed-in AtomicLong of milliseconds, writing minutes and seconds to a text view once a second.
 * It listens on the voice room and call repositories' event buses from construction. A count-start
 * notification sets the counter to 1, which enables the display. Close, refused and admin-close
 * notifications cancel the ticker, unregister and dismiss the window by tag.
 */
package com.evdarex.sliao.ui.call.model;

import com.lzf.easyfloat.EasyFloat;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdarex.datacenter.notify.MoLiaoCallCountStartedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallOtherCloseRoomNotify;
import com.evdarex.datacenter.notify.MoLiaoCallRefusedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallRoomAdminCloseNotify;
import com.evdarex.datacenter.notify.MoLiaoCallRoomClosedNotify;
import com.evdarex.datacenter.repository.MoLiaoCallRepository;
import com.evdarex.datacenter.repository.MoLiaoCallVoiceRoomRepository;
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

public class FloatWindowHelp implements Runnable {
    private final View view;

    /**
     * Shared with the caller. A value of 0 or less keeps the display idle; a positive value is
     * elapsed milliseconds.
     */
    private final AtomicLong now;

    private final String TAG;

    private List<ScheduledFuture<?>> futures = new ArrayList<>();

    public FloatWindowHelp(View view, Bitmap bitmap, AtomicLong now, String tag) {
        this.view = view;
        this.now = now;
        this.TAG = tag;

        MoLiaoCallVoiceRoomRepository.getInstance().getEventBus().register(this);
        MoLiaoCallRepository.getInstance().getEventBus().register(this);

        ImageView iv_xuanfu = view.findViewById(R.id.iv_xuanfu);
        // A null bitmap leaves the image view's current picture in place.
        if (null != bitmap) {
            iv_xuanfu.setImageBitmap(bitmap);
        }
    }

    //通话中开始计时
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallCountStarted(MoLiaoCallCountStartedNotify notify) {
        // A value of 1 passes the elapsed > 0 test, so the first time shown is 0:00 and each later
        // tick adds 1000.
        now.set(1);
    }

    private void closeCall() {
        // Cancels the ticker, then unregisters, then dismisses the float window by the tag given
        // at construction.
        stopBeforeFutures();
        release();
        EasyFloat.dismiss(TAG);
    }

    /**
     * Unregisters from both buses; also called when the floating window is dismissed.
     */
    public void release() {
        MoLiaoCallVoiceRoomRepository.getInstance().getEventBus().unregister(this);
        MoLiaoCallRepository.getInstance().getEventBus().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallOtherCloseRoomNotify(MoLiaoCallOtherCloseRoomNotify notify) {
        closeCall();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallRefusedNotify(MoLiaoCallRefusedNotify notify) {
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

    @Override
    public void run() {
        final TextView timeText = view.findViewById(R.id.tv_link_time1);
        ScheduledExecutorService scheduledExecutorService = CommonUtils.getScheduler();
        // Runs at once and then every second on the shared scheduler; the future is kept so
        // stopBeforeFutures can cancel it.
        ScheduledFuture<?> future = scheduledExecutorService.scheduleAtFixedRate(() -> {
            // Exceptions are caught inside the task because one escaping would stop
            // scheduleAtFixedRate from running it again.
            try {
                long elapsed = this.now.get();
                if (elapsed > 0) {
                    // now is in milliseconds, so 125001 gives totalSeconds = 125, minutes = 2,
                    // seconds = 5.
                    int totalSeconds = (int) (elapsed / 1000);
                    int minutes = totalSeconds / 60;
                    int seconds = totalSeconds - minutes * 60;
                    // The tick runs on the scheduler's thread; the text is set on the main thread.
                    timeText.post(() -> timeText.setText(NumberFormatter.format(timeText.getContext().getString(R.string.app_match_time), minutes, seconds)));
                    // Adds one second per tick, so the count follows ticks rather than wall time.
                    this.now.set(elapsed + 1000L);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }, 0, 1, TimeUnit.SECONDS);
        futures.add(future);
    }

    public void stopBeforeFutures() {
        // Interrupts and cancels each stored future; entries stay in the list, and cancelling one
        // twice has no effect.
        for (ScheduledFuture<?> future : futures) {
            future.cancel(true);
        }
    }
}
