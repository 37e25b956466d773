/*
 * Holds a queue of system announcement texts for consumers and re-queues repeating notices on
 * timers. One-off notices arrive through a SystemNoticeNotify event. Repeating notices are fetched
 * from VoiceRepository on login or on a CycleSystemNoticeChangedNotify, and those whose start/end
 * window contains the server time are queued. Listeners are only told that something was added,
 * and then pull entries with shiftAnnouncement. Shifting a repeating entry starts a CountDownTimer
 * that queues it again after the notice's interval. Logout empties the queue and the notice list
 * and cancels all timers.
 */
package com.evdarex.sliao.manager.announce.system;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;

import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.NoticeListBean;
import com.evdarex.datacenter.notify.CycleSystemNoticeChangedNotify;
import com.evdarex.datacenter.notify.SystemNoticeNotify;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.repository.VoiceRepository;

import app.error2.TransferCallback;

import service.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

public class SystemAnnouncementManager {
    private static SystemAnnouncementManager sInstance = null;

    /**
     * Lazily builds the single instance; because the constructor registers on the event bus, no
     * events are received before the first call here.
     */
    public static SystemAnnouncementManager getInstance() {
        if (sInstance == null)
            sInstance = new SystemAnnouncementManager();
        return sInstance;
    }

    //region common
    private final List<SystemAnnouncementManagerListener> mListeners = new LinkedList<>();

    /**
     * Null is ignored, but duplicates are kept, so a listener added twice is notified twice for
     * each announcement.
     */
    public void addListener(SystemAnnouncementManagerListener listener){
        if (listener != null){
            mListeners.add(listener);
        }
    }

    public void removeListener(SystemAnnouncementManagerListener listener){
        mListeners.remove(listener);
    }

    public interface SystemAnnouncementManagerListener{
        void onAnnouncementAdded();
    }

    private void addAnnouncement(SystemNoticeAnnouncement announcement) {
        mAnnouncements.add(announcement);
        // Iterating over a copy lets a listener add or remove listeners inside its callback
        // without a ConcurrentModificationException; listeners get no payload and are expected to
        // call shiftAnnouncement.
        for (SystemAnnouncementManagerListener listener : new ArrayList<>(mListeners)) {
            listener.onAnnouncementAdded();
        }
    }
    //endregion

    //region announcement
    private List<SystemNoticeAnnouncement> mAnnouncements = new LinkedList<>();

    /**
     * Returns the oldest queued announcement, or null when the queue is empty; a repeating one is
     * re-queued only if its id is still in mCycleNotices and the server time is inside its window,
     * so the cycle ends once the window has passed.
     */
    public SystemNoticeAnnouncement shiftAnnouncement() {
        SystemNoticeAnnouncement result = null;
        if (mAnnouncements.size() > 0)
            result = mAnnouncements.remove(0);

        // 开启循环通知的定时器
        if (result != null && result.isCycle()) {
            for (NoticeListBean.NoticeBean notice : mCycleNotices) {
                if (notice.getId() == result.getId()) {
                    long serverTime = CommonRepository.getInstance().getServerTime();
                    if (notice.getStartTime() <= serverTime && notice.getEndTime() >= serverTime) {
                        // Interval is in seconds: an interval of 30 gives a 30000 ms timer.
                        long delay = notice.getInterval() * 1000L;
                        // The tick interval equals the total duration, so only onFinish matters.
                        CountDownTimer timer = new CountDownTimer(delay, delay) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                // Drops the finished timer so mTimers holds only pending ones,
                                // which setCycleNotices and onLogout cancel.
                                mTimers.remove(this);
                                addAnnouncement(new SystemNoticeAnnouncement(notice.getId(), true, notice.getContent()));
                            }
                        };
                        timer.start();
                        mTimers.add(timer);
                    }
                    // Stops at the first notice whose id matches; later ones with the same id are
                    // never checked.
                    break;
                }
            }
        }
        return result;
    }
    //endregion

    //region event
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent e) {
        refreshCycleNotices();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent e) {
        mAnnouncements = new LinkedList<>();
        mCycleNotices = new LinkedList<>();
        // Cancelling the timers keeps pending re-adds from queuing announcements after logout.
        for (CountDownTimer timer : mTimers)
            timer.cancel();
        mTimers = new LinkedList<>();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCycleSystemNoticeChanged(CycleSystemNoticeChangedNotify n) {
        refreshCycleNotices();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSystemNotice(SystemNoticeNotify n) {
        // One-off notices use id 0 and are not repeating, so shiftAnnouncement never schedules
        // them again.
        addAnnouncement(new SystemNoticeAnnouncement(0, false, n.getData().getContent()));
    }
    //endregion

    //region cycle notice
    private List<NoticeListBean.NoticeBean> mCycleNotices = new LinkedList<>();
    private List<CountDownTimer> mTimers = new LinkedList<>();

    @SuppressLint("CheckResult")
    private void refreshCycleNotices() {
        // The result is observed on the main thread, the same thread the event handlers use, so
        // the lists are only changed from there; errors go to the TransferCallback from
        // ServiceLocator.
        VoiceRepository.getInstance()
                .getCycleSystemNotices()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(d -> {
                    setCycleNotices(Arrays.asList(d.getNotices()));
                }, ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Replaces the set of repeating notices: queued repeating entries are removed (walking
     * backwards so index removal does not skip entries), pending timers are cancelled, and each
     * currently active notice is queued behind any one-off entries still waiting.
     */
    private void setCycleNotices(List<NoticeListBean.NoticeBean> notices) {
        // 删除循环的公告
        for (int i = mAnnouncements.size() - 1; i >= 0; i--) {
            if (mAnnouncements.get(i).isCycle()) {
                mAnnouncements.remove(i);
            }
        }
        // 取消所有定时器
        for (CountDownTimer timer : mTimers)
            timer.cancel();
        mTimers = new LinkedList<>();
        mCycleNotices = notices;
        long serverTime = CommonRepository.getInstance().getServerTime();
        for (NoticeListBean.NoticeBean notice : mCycleNotices) {
            // Both bounds are inclusive: start 100, end 200 queues the notice at server time 100,
            // 150 or 200, but not at 201.
            if (notice.getStartTime() <= serverTime && notice.getEndTime() >= serverTime)
                addAnnouncement(new SystemNoticeAnnouncement(notice.getId(), true, notice.getContent()));
        }
    }
    //endregion

    private SystemAnnouncementManager() {
        VerifyRepository.getInstance().getEventBus().register(this);
    }
}
