/*
 * Keeps a priority-ordered queue of announcements built from event-bus notifications, and tells
 * registered listeners when one is added. Each @Subscribe handler turns one notify into a
 * BaseAnnouncement subclass and hands it to addAnnouncement, which sorts and trims the queue. Gift
 * ids are resolved against the locally cached voice config, and an event whose gift is unknown is
 * logged and dropped. Consumers pull items head first with shiftAnnouncement. BlackOPTEvent adds
 * user ids to a separate set or removes them from it, and getBlackUserSet exposes that set; logout
 * empties only the queue.
 */
package com.evdarex.sliao.manager.announce;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.event.BlackOPTEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.notify.ClubCreatedNotify;
import com.evdarex.datacenter.notify.EggRewardNotify;
import com.evdarex.datacenter.notify.GameBoxCreatedNotify;
import com.evdarex.datacenter.notify.LuckyGiftPondRewardNotify;
import com.evdarex.datacenter.notify.LuckyGiftRewardNotify;
import com.evdarex.datacenter.notify.RoomGiftSentNotify;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.xinuo.qiyu.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.ThreadMode;

import app.util2.CommonUtils;

import org.greenrobot.eventbus.Subscribe;

/**
 * 通知消息管理
 */
// 默认管理的通知队列最大长度, 后面会被抛弃
public class AnnouncementManager {
    /**
     * Read once, when the singleton is built, from the locally cached config, so later config
     * changes do not resize the queue.
     */
    private final int mQueueMaxSize = ((ConfigBean) CommonUtils.identity(VoiceRepository.getInstance().getConfigFromLocal())).getNoticeQueueSize();
    private final List<AnnouncementManagerListener> mListeners = new LinkedList<>();
    private final List<BaseAnnouncement> mAnnouncements = new LinkedList<>();
    /**
     * Holds operator ids from BlackOPTEvent; within this class only getBlackUserSet hands it out.
     */
    private Set<Long> blackUserSet=new HashSet<>();
    private static AnnouncementManager sInstance;

    /**
     * Registering here means delivery starts with the first getInstance call, and this class does
     * not handle events posted before that.
     */
    private AnnouncementManager() {
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static AnnouncementManager getInstance() {
        if (sInstance == null) {
            sInstance = new AnnouncementManager();
        }
        return sInstance;
    }

    private void addAnnouncement(final BaseAnnouncement announcement) {
        mAnnouncements.add(announcement);
        // Sorts highest priority first, and Collections.sort is stable, so equal priorities keep
        // arrival order. Example with a max size of 3: [5,3,1] plus 2 becomes [5,3,2,1], then the
        // loop below drops the 1.
        Collections.sort(mAnnouncements, (o1, o2) -> Long.compare(o2.getPriority(), o1.getPriority()));
        // 排序, 加进去以后, 取最大值...
        while (mAnnouncements.size() > mQueueMaxSize) {
            mAnnouncements.remove(mAnnouncements.size() - 1);
        }

        // Iterates over a copy, so a listener may add or remove listeners inside its callback
        // without a ConcurrentModificationException; listeners are notified even when the new item
        // was trimmed away.
        List<AnnouncementManagerListener> listeners = new ArrayList<>(mListeners);
        for (AnnouncementManagerListener l : listeners) {
            l.onAnnouncementAdded();
        }
    }

    /**
     * Null is ignored, and a listener added twice is stored and notified twice.
     */
    public void addListener(AnnouncementManagerListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public Set<Long> getBlackUserSet(){

        // Returns the live set, so callers see later changes and can modify it.
        return blackUserSet;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClubCreated(final ClubCreatedNotify n) {
        // Long.MAX_VALUE ranks club announcements at or ahead of every other priority.
        addAnnouncement(new CreateClubAnnouncement(n.getData().getUser(), n.getData().getClub(), Long.MAX_VALUE));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameBoxCreated(GameBoxCreatedNotify n) {
        // An unknown gift id logs an error and drops the event without adding anything.
        com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean gift = VoiceRepository.getInstance().getConfigFromLocal().getGiftById(n.getData().getGift().getId());
        if (gift == null) {
            CommonUtils.logError(Utils.getApp().getString(R.string.app_common_gift_analysis_error));
            return;
        }
        GameBoxCreatedAnnouncement a = new GameBoxCreatedAnnouncement(
                n.getData().getUser(), n.getData().getRoom(), gift, n.getData().getNum(), n.getData().getPriority());
        addAnnouncement(a);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameReward(EggRewardNotify n) {
        List<EggRewardAnnouncement.Reward> tmp = new LinkedList<>();
        com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
        // Every reward must resolve to a known gift; a single unknown id returns early and drops
        // the whole announcement, not just that reward.
        for (EggRewardNotify.EggRewardData.Reward r : n.getData().getRewards()) {
            com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean gift = config.getGiftById(r.getId());
            if (gift == null) {
                CommonUtils.logError(Utils.getApp().getString(R.string.app_common_gift_analysis_error));
                return;
            }
            EggRewardAnnouncement.Reward reward = new EggRewardAnnouncement.Reward();
            reward.setGift(gift);
            reward.setAmount(r.getAmount());
            tmp.add(reward);
        }
        addAnnouncement(new EggRewardAnnouncement(n.getData().getUser(), n.getData().getRoom(), tmp, n.getData().getPriority()));
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInBlack(BlackOPTEvent event) {
        if(event!=null&&event.getData()!=null){
            // Type 1 removes the operator id and any other type adds it; a null event or null data
            // is ignored.
            if(event.getData().getType()==1){
                blackUserSet.remove(event.getData().getOperator());
            }else {
                blackUserSet.add(event.getData().getOperator());
            }
        }

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent n) {
        // Clears only the queue; listeners and the black user set are kept.
        mAnnouncements.clear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLuckyGiftPondReward(LuckyGiftPondRewardNotify n) {
        com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean gift = VoiceRepository.getInstance().getConfigFromLocal().getGiftById(n.getData().getGift().getId());
        if (gift == null) {
            CommonUtils.logError(Utils.getApp().getString(R.string.app_common_gift_analysis_error));
            return;
        }
        LuckyGiftPondRewardAnnouncement a = new LuckyGiftPondRewardAnnouncement(
                n.getData().getUser(), n.getData().getRoom(), gift, n.getData().getDiamond(), n.getData().getPriority());
        addAnnouncement(a);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLuckyGiftReward(LuckyGiftRewardNotify n) {
        // Uses the same gift lookup as the other handlers, and the lottery value is passed through
        // unchanged.
        com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean gift = VoiceRepository.getInstance().getConfigFromLocal().getGiftById(n.getData().getGift().getId());
        if (gift == null) {
            CommonUtils.logError(Utils.getApp().getString(R.string.app_common_gift_analysis_error));
            return;
        }
        LuckyGiftRewardAnnouncement a = new LuckyGiftRewardAnnouncement(
                n.getData().getUser(), n.getData().getRoom(), gift, n.getData().getLottery(), n.getData().getPriority());
        addAnnouncement(a);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomGiftSent(RoomGiftSentNotify n) {
        com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean gift = VoiceRepository.getInstance().getConfigFromLocal().getGiftById(n.getData().getGift().getId());
        if (gift == null) {
            CommonUtils.logError(Utils.getApp().getString(R.string.app_common_gift_analysis_error));
            return;
        }
        RoomGiftSentAnnouncement a = new RoomGiftSentAnnouncement(
                n.getData().getUser(), n.getData().getRoom(), gift, n.getData().getNum(), n.getData().getPriority());
        addAnnouncement(a);
    }

    public void removeListener(AnnouncementManagerListener listener) {
        // If the listener was added twice, only the first matching entry is removed.
        mListeners.remove(listener);
    }

    /**
     * 获取队列中的第一个消息
     *
     * @return Announcement 当前队列的根节点
     */
    public BaseAnnouncement shiftAnnouncement() {
        // Index 0 holds the highest-priority item after addAnnouncement's sort; returns null when
        // the queue is empty.
        if (mAnnouncements.size() > 0) {
            return mAnnouncements.remove(0);
        }
        return null;
    }

    /**
     * Called synchronously inside addAnnouncement on the adding thread, which for the event
     * handlers is the main thread.
     */
    public interface AnnouncementManagerListener {
        /**
         * Called after a new announcement has been added to the queue.
         */
        void onAnnouncementAdded();
    }
}
