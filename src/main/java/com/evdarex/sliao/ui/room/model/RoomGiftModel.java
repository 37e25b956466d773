/*
 * Queues room gift events for display in three banner slots and one effect slot, each exposed as a
 * MutableValueLiveData for the UI to observe. onRewardGift and onRewardGiftAllMic feed onReward,
 * which looks up the gift config, queues an effect, and then either merges the amount into a
 * showing, waiting or recently shown bean with the same id, or queues a new bean. Waiting banners
 * and effects sit in separate self and others lists sorted by price, and the self list is always
 * drained first. The UI must report back through onGiftItemAmountShowed, onGiftAnimationCompleted
 * and onGiftEffectAnimationComplete to free the slots. Events are ignored until active() is
 * called, and deactive() wipes all queued and showing state.
 */
package com.evdarex.sliao.ui.room.model;

import android.text.TextUtils;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.VoiceRoomGiftSentAllMicEvent;
import com.evdarex.datacenter.event.VoiceRoomGiftSentEvent;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.notify.base.GiftBaseInfo;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.ui.room.model.beans.RoomEffectBean;
import com.evdarex.sliao.ui.room.model.beans.RoomGiftBean;
import com.evdarex.uikit.lifecycle.MutableValueLiveData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import app.util2.CommonUtils;

import utils.MainThreadHelper;

public class RoomGiftModel {
    /**
     * Cap on the two banner wait queues taken together; pushGiftItemWait trims the overflow from
     * the tail of the others queue first, then from the tail of the self queue.
     */
    private static final int MAX_GIFT_WAIT_COUNT = 200;
    /**
     * Same cap for the two effect queues, but trimmed effects are discarded outright rather than
     * remembered.
     */
    private static final int MAX_GIFT_EFFECT_WAIT_COUNT = 200;

    /**
     * One LiveData per banner slot; a null stored value means the slot is free for
     * checkGiftItemShow to fill.
     */
    private final List<MutableValueLiveData<RoomGiftBean>> showingGifts;
    /**
     * The single effect slot; checkGiftEffect starts the next effect only while this holds null.
     */
    private final MutableValueLiveData<RoomEffectBean> giftEffectShow = new MutableValueLiveData<>();

    private final int mGiftShowNum = 3;

    /**
     * Drives removeExpiredGift once per second; created by startTimerExpired and cancelled by
     * stopTimerExpired.
     */
    private Timer mTimer;
    private List<RoomGiftBean> mGiftWaitSelf = new ArrayList<>();
    private List<RoomGiftBean> mGiftWaitOthers = new ArrayList<>();
    /**
     * Banners that finished playing or were trimmed from the queues, keyed by bean id; a repeat
     * gift within five seconds resumes from this bean so its running total carries on.
     */
    private Map<String, RoomGiftBean> mGiftShowed = new HashMap<>();
    private List<RoomEffectBean> mGiftEffectWaitSelf = new ArrayList<>();
    private List<RoomEffectBean> mGiftEffectWaitOthers = new ArrayList<>();
    /**
     * Gate checked by onReward and by every UI callback; only active() sets it and deactive()
     * clears it.
     */
    private boolean isActive;

    public RoomGiftModel() {
        showingGifts = new ArrayList<>(mGiftShowNum);
        for (int i = 0; i < mGiftShowNum; i++) {
            showingGifts.add(new MutableValueLiveData());
        }
    }

    /**
     * Each queue head is its highest-priced effect, because pushGiftEffect inserts in price order,
     * so this starts the most expensive pending self effect before any effect from others.
     */
    private void checkGiftEffect() {
        if (giftEffectShow.getStoredValue() == null) {
            if (mGiftEffectWaitSelf.size() > 0) {
                RoomEffectBean bean = mGiftEffectWaitSelf.remove(0);
                playGiftEffectAnimation(bean);
            } else if (mGiftEffectWaitOthers.size() > 0) {
                RoomEffectBean bean = mGiftEffectWaitOthers.remove(0);
                playGiftEffectAnimation(bean);
            }
        }
    }

    /**
     * Fills the slot only when it is empty. Self gifts take precedence over others.
     */
    private void checkGiftItemShow(int slot) {
        // The slot must be 0 to 2, since List.get throws outside that range.
        MutableValueLiveData showingGiftItem = showingGifts.get(slot);
        if (showingGiftItem.getStoredValue() == null) {
            if (mGiftWaitSelf.size() > 0) {
                RoomGiftBean bean = mGiftWaitSelf.remove(0);
                playGiftAnimation(bean, slot);
            } else if (mGiftWaitOthers.size() > 0) {
                RoomGiftBean bean = mGiftWaitOthers.remove(0);
                playGiftAnimation(bean, slot);
            }
        }
    }

    /**
     * Adds the amount to the first waiting bean with this id, searching others before self; false
     * tells onReward that no waiting bean absorbed the gift.
     */
    private boolean checkGiftItemWait(String id, int count) {
        int index = findGiftItemIndexById(mGiftWaitOthers, id);
        if (index != -1) {
            mGiftWaitOthers.get(index).addAmount(count);
            return true;
        } else {
            index = findGiftItemIndexById(mGiftWaitSelf, id);
            if (index != -1) {
                mGiftWaitSelf.get(index).addAmount(count);
                return true;
            }
        }
        return false;
    }

    /**
     * A source gift's effect wins whenever it has one; otherwise the gift's own effect is used,
     * and nothing is queued if neither has an effect.
     */
    private void checkPushGiftEffect(RoomGiftBean bean) {
        if (bean.getSrcGift() != null
                && isGiftContainEffect(bean.getSrcGift())) {
            switchPushGiftEffect(bean, bean.getSrcGift());
        } else if (isGiftContainEffect(bean.getGift())) {
            switchPushGiftEffect(bean, bean.getGift());
        }
    }

    /**
     * Linear scan that returns the first match, or -1 when the id is absent.
     */
    private int findGiftItemIndexById(List<RoomGiftBean> list, String id) {
        for (int i = 0, size = list.size(); i < size; i++) {
            if (list.get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * True for any nonzero animation type, or for type 0 with a non-empty effect string.
     */
    private boolean isGiftContainEffect(ConfigBean.GiftBean gift) {
        return gift.getAnimationType() != 0
                || !TextUtils.isEmpty(gift.getEffect());
    }

    /**
     * When no local self info is stored, every sender counts as others.
     */
    private boolean isSelf(long userId) {
        SelfInfo.Info info = SelfRepository.getInstance().getSelfInfoFromLocal();
        return info != null && info.getUserId() == userId;
    }

    private void onReward(long time, TUser sender, TUser receiver, long giftId, double price, int amount, int lottery, boolean forceBigLottery, Long srcGiftId) {
        if (!isActive) {
            return;
        }
        // The event is dropped silently when the gift id, a given source gift id, or the dress for
        // a type 3 gift is not found in the local config.
        ConfigBean configBean = VoiceRepository.getInstance().getConfigFromLocal();
        ConfigBean.GiftBean gift = configBean.getGiftById(giftId);
        if (gift == null) {
            return;
        }
        ConfigBean.GiftBean srcGift;
        if (srcGiftId != null) {
            srcGift = configBean.getGiftById(srcGiftId);
            if (srcGift == null) {
                return;
            }
        } else {
            srcGift = null;
        }
        ConfigBean.DressBean dress;
        // gifts of type 3 are backed by a dress with the same id
        if (gift.getType() == 3) {
            dress = configBean.getDressById(giftId);
            if (dress == null) {
                return;
            }
        } else {
            dress = null;
        }
        // Starts with zero amount shown and a last shown time of 0.
        RoomGiftBean bean = new RoomGiftBean(time, sender, receiver, gift, price, amount, 0, 0L, lottery, forceBigLottery, srcGift, dress);
        try {
            // The effect path gets a clone, not the bean that may be queued as a banner; if
            // cloning fails, only the effect is skipped and the banner logic still runs.
            checkPushGiftEffect(bean.clone());
        } catch (
                CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // Merge into a banner already on screen. Example: id X shows amount 5 and a new event
        // brings 3, so the item becomes 8, its lottery flags are overwritten, and no new banner is
        // added.
        for (int i = 0; i < mGiftShowNum; i++) {
            RoomGiftBean item = showingGifts.get(i).getStoredValue();
            if (item != null) {
                if (item.getId().equals(bean.getId())) {
                    item.addAmount(bean.getAmount());
                    item.setLottery(lottery);
                    item.setForceBigLottery(forceBigLottery);
                    return;
                }
            }
        }
        // Next, merge into a waiting bean. Failing that, a bean recalled from the showed map is
        // removed from it and requeued with its summed amount, keeping its amount shown so the
        // count can continue; otherwise the new bean is queued.
        if (!checkGiftItemWait(bean.getId(), bean.getAmount())) {
            RoomGiftBean item = mGiftShowed.get(bean.getId());
            if (item != null) {
                mGiftShowed.remove(bean.getId());
                item.addAmount(bean.getAmount());
                item.setLottery(lottery);
                item.setForceBigLottery(forceBigLottery);
            } else {
                item = bean;
            }
            pushGiftItemWait(item);
        }
    }

    private void playGiftAnimation(RoomGiftBean giftItem, int slot) {
        // Any non-null value makes the slot busy until stopAndHideGiftAnimation clears it.
        showingGifts.get(slot).setStoredValue(giftItem);
    }

    private void playGiftEffectAnimation(RoomEffectBean effectBean) {
        giftEffectShow.setStoredValue(effectBean);
    }

    /**
     * Builds a tag 1 effect with the config animation's effect and the gift's icon.
     */
    private void pushGiftBoxEffect(RoomGiftBean bean, ConfigBean.GiftBean.AnimationBean animation) {
        RoomEffectBean.AnimationBean ani = new RoomEffectBean.AnimationBean();
        ani.setEffect(animation.getEffect());
        ani.setIcon(bean.getGift().getIcon());
        RoomEffectBean effect = new RoomEffectBean(bean.getSender(), bean.getReceiver(), bean.getGiftPrice(), 1, ani);
        pushGiftEffect(effect);
    }

    /**
     * Inserts before the first lower-priced entry, so equal prices keep arrival order. Example:
     * prices 100, 50, 50; a new 80 goes in at index 1 and a new 50 goes at the end.
     */
    private void pushGiftEffect(RoomEffectBean bean) {
        // queues are kept sorted by price, highest first
        if (isSelf(bean.getSender().getUserId())) {
            boolean isBreak = false;
            for (int i = 0, size = mGiftEffectWaitSelf.size(); i < size; i++) {
                if (mGiftEffectWaitSelf.get(i).getPrice() < bean.getPrice()) {
                    isBreak = true;
                    mGiftEffectWaitSelf.add(i, bean);
                    break;
                }
            }
            if (!isBreak) {
                mGiftEffectWaitSelf.add(bean);
            }
        } else {
            boolean isBreak = false;
            for (int i = 0, size = mGiftEffectWaitOthers.size(); i < size; i++) {
                if (mGiftEffectWaitOthers.get(i).getPrice() < bean.getPrice()) {
                    isBreak = true;
                    mGiftEffectWaitOthers.add(i, bean);
                    break;
                }
            }
            if (!isBreak) {
                mGiftEffectWaitOthers.add(bean);
            }
        }
        // Runs before trimming, so a new effect can start at once when the slot is idle and is
        // then no longer counted against the cap.
        checkGiftEffect();

        int othersCount = mGiftEffectWaitOthers.size();
        int selfCount = mGiftEffectWaitSelf.size();
        int totalCount = othersCount + selfCount;
        // Example: 150 others and 51 self give needDropCount 1, so the first 149 others are kept.
        // With 0 others and 201 self, the first 200 self are kept.
        int needDropCount = totalCount - MAX_GIFT_EFFECT_WAIT_COUNT;
        if (needDropCount > 0) {
            if (othersCount >= needDropCount) {
                List<RoomEffectBean> tempOthers = mGiftEffectWaitOthers.subList(0, othersCount - needDropCount);
                mGiftEffectWaitOthers = new ArrayList<>(tempOthers);
            } else {
                mGiftEffectWaitOthers = new ArrayList<>();
                List<RoomEffectBean> tempSelf = mGiftEffectWaitSelf.subList(0, selfCount - (needDropCount - othersCount));
                mGiftEffectWaitSelf = new ArrayList<>(tempSelf);
            }
        }
    }

    /**
     * Builds a tag 2 effect whose icon is the dress resource; only type 3 gifts get a dress in
     * onReward.
     */
    private void pushGiftFaceMaskEffect(RoomGiftBean bean, ConfigBean.GiftBean.AnimationBean animation) {
        RoomEffectBean.AnimationBean ani = new RoomEffectBean.AnimationBean();
        ani.setEffect(animation.getEffect());
        ani.setIcon(bean.getDress().getResource());
        RoomEffectBean effect = new RoomEffectBean(bean.getSender(), bean.getReceiver(), bean.getGiftPrice(), 2, ani);
        pushGiftEffect(effect);
    }

    private void pushGiftItemShowed(RoomGiftBean item) {
        // A later bean with the same id replaces the stored one.
        mGiftShowed.put(item.getId(), item);
    }

    private void pushGiftItemWait(RoomGiftBean giftItem) {
        // queues are kept sorted by price, highest first
        if (isSelf(giftItem.getSender().getUserId())) {
            boolean isBreak = false;
            for (int i = 0, size = mGiftWaitSelf.size(); i < size; i++) {
                if (mGiftWaitSelf.get(i).getGiftPrice() < giftItem.getGiftPrice()) {
                    isBreak = true;
                    mGiftWaitSelf.add(i, giftItem);
                    break;
                }
            }
            if (!isBreak) {
                mGiftWaitSelf.add(giftItem);
            }
        } else {
            boolean isBreak = false;
            for (int i = 0, size = mGiftWaitOthers.size(); i < size; i++) {
                if (mGiftWaitOthers.get(i).getGiftPrice() < giftItem.getGiftPrice()) {
                    isBreak = true;
                    mGiftWaitOthers.add(i, giftItem);
                    break;
                }
            }
            if (!isBreak) {
                mGiftWaitOthers.add(giftItem);
            }
        }

        // Fills every free slot after the insert, so a newly queued gift can appear immediately.
        for (int i = 0; i < mGiftShowNum; i++) {
            checkGiftItemShow(i);
        }

        int othersCount = mGiftWaitOthers.size();
        int selfCount = mGiftWaitSelf.size();
        int totalCount = othersCount + selfCount;
        List<RoomGiftBean> drop = null;
        // Trimming runs after the slots are filled, so only beans still waiting can be dropped,
        // and the cheapest go first because each queue is sorted by price.
        int needDropCount = totalCount - MAX_GIFT_WAIT_COUNT;
        if (needDropCount > 0) {
            if (othersCount >= needDropCount) {
                List<RoomGiftBean> tempWait = new ArrayList<>(mGiftWaitOthers.subList(0, othersCount - needDropCount));
                drop = new ArrayList<>(mGiftWaitOthers.subList(othersCount - needDropCount, othersCount));
                mGiftWaitOthers = tempWait;
            } else {
                drop = mGiftWaitOthers;
                mGiftWaitOthers = new ArrayList<>();
                List<RoomGiftBean> tempWait = new ArrayList<>(mGiftWaitSelf.subList(0, selfCount - (needDropCount - othersCount)));
                drop.addAll(mGiftWaitSelf.subList(selfCount - (needDropCount - othersCount), selfCount));
                mGiftWaitSelf = tempWait;
            }
        }
        // Dropped banners are marked as fully counted, timestamped, and moved to the showed map,
        // so a repeat within five seconds continues their total instead of being lost.
        if (drop != null) {
            for (RoomGiftBean gift : drop) {
                gift.setAmountShowed(gift.getAmount());
                gift.setLastShowedTime(System.currentTimeMillis());
                pushGiftItemShowed(gift);
            }
        }
    }

    /**
     * Skips the effect when a queued tag 0 effect in either queue already has the same effect
     * string; the effect currently playing is not checked.
     */
    private void pushGiftNormalEffect(RoomGiftBean bean, String effect) {
        boolean exist = false;
        for (RoomEffectBean item : mGiftEffectWaitSelf) {
            if (item.getAnimationType() == 0) {
                if (item.getAnimation().getEffect().equals(effect)) {
                    exist = true;
                    break;
                }
            }
        }
        if (!exist) {
            for (RoomEffectBean item : mGiftEffectWaitOthers) {
                if (item.getAnimationType() == 0) {
                    if (item.getAnimation().getEffect().equals(effect)) {
                        exist = true;
                        break;
                    }
                }
            }
        }
        if (!exist) {
            RoomEffectBean.AnimationBean ani = new RoomEffectBean.AnimationBean();
            ani.setEffect(effect);
            RoomEffectBean effectBean = new RoomEffectBean(bean.getSender(), bean.getReceiver(), bean.getGiftPrice(), 0, ani);
            pushGiftEffect(effectBean);
        }
    }

    private void removeExpiredGift() {
        long now = System.currentTimeMillis();
        // Keys are collected first and removed afterwards, because removing while iterating
        // entrySet would throw ConcurrentModificationException.
        List<String> expired = new ArrayList<>();
        for (Map.Entry<String, RoomGiftBean> entry : mGiftShowed.entrySet()) {
            // Entries not shown for more than 5000 ms expire.
            if (now - entry.getValue().getLastShowedTime() > 5 * 1000) {
                expired.add(entry.getKey());
            }
        }
        for (String key : expired) {
            mGiftShowed.remove(key);
        }
    }

    /**
     * Replaces any running timer. The first run is after 1 s and then every 1 s, with the work
     * posted so removeExpiredGift runs on the main thread, not the Timer thread.
     */
    private void startTimerExpired() {
        stopTimerExpired();
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                MainThreadHelper.runOnMainThread(() -> RoomGiftModel.this.removeExpiredGift());
            }
        }, 1000, 1000);
    }

    private void stopAndHideGiftAnimation(int slot) {
        showingGifts.get(slot).setStoredValue(null);
    }

    private void stopAndHideGiftEffectAnimation() {
        giftEffectShow.setStoredValue(null);
    }

    private void stopTimerExpired() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * The tags 0, 1 and 2 choose how the effect is built; any other type is only logged and no
     * effect is queued.
     */
    private void switchPushGiftEffect(RoomGiftBean bean, ConfigBean.GiftBean gift) {
        switch (gift.getAnimationType()) {
            // normal effect
            case 0:
                pushGiftNormalEffect(bean, gift.getEffect());
                break;
            // gift box
            case 1:
                pushGiftBoxEffect(bean, gift.getAnimation());
                break;
            // face mask
            case 2:
                pushGiftFaceMaskEffect(bean, gift.getAnimation());
                break;
            default:
                CommonUtils.logError("Wrong GiftAnimationType: " + gift.getAnimationType());
                break;
        }
    }

    /**
     * Repeat calls do nothing; stale showed entries are pruned before the timer starts.
     */
    public void active() {
        if (isActive) {
            return;
        }
        isActive = true;
        removeExpiredGift();
        startTimerExpired();
    }

    /**
     * Stops only the timer, leaving isActive, the queues and the slots as they are.
     */
    public void clear() {
        stopTimerExpired();
    }

    /**
     * Replaces every queue and the showed map with empty ones and hides all banner slots and the
     * effect slot; isActive is not changed.
     */
    public void clearGift() {
        mGiftWaitSelf = new ArrayList<>();
        mGiftWaitOthers = new ArrayList<>();
        mGiftShowed = new HashMap<>();
        mGiftEffectWaitSelf = new ArrayList<>();
        mGiftEffectWaitOthers = new ArrayList<>();
        for (int i = 0; i < mGiftShowNum; i++) {
            stopAndHideGiftAnimation(i);
        }
        stopAndHideGiftEffectAnimation();
    }

    /**
     * Repeat calls do nothing; this wipes all gift state as well as stopping the timer.
     */
    public void deactive() {
        if (!isActive) {
            return;
        }
        isActive = false;
        clearGift();
        stopTimerExpired();
    }

    public MutableValueLiveData<RoomEffectBean> getGiftEffectShow() {
        return giftEffectShow;
    }

    public List<MutableValueLiveData<RoomGiftBean>> getShowingGifts() {
        return showingGifts;
    }

    /**
     * Example: amount 8 with 8 shown moves the bean to the showed map and refills this slot. With
     * 5 shown, the combo grew while playing, so the bean is requeued and may come back in any free
     * slot according to its price.
     */
    public void onGiftAnimationCompleted(int index) {
        if (!isActive) {
            return;
        }
        MutableValueLiveData showingGiftItem = showingGifts.get(index);
        if (showingGiftItem == null) {
            return;
        }
        RoomGiftBean bean = (RoomGiftBean) showingGiftItem.getStoredValue();
        if (bean == null) {
            return;
        }
        stopAndHideGiftAnimation(index);
        bean.setLastShowedTime(System.currentTimeMillis());
        if (bean.getAmountShowed() == bean.getAmount()) {
            pushGiftItemShowed(bean);
            checkGiftItemShow(index);
        } else {
            pushGiftItemWait(bean);
        }
    }

    /**
     * Frees the effect slot and starts the next queued effect, if there is one.
     */
    public void onGiftEffectAnimationComplete() {
        if (!isActive) {
            return;
        }
        stopAndHideGiftEffectAnimation();
        checkGiftEffect();
    }

    /**
     * Records how much of the combo count the UI has displayed; onGiftAnimationCompleted compares
     * it with the total amount.
     */
    public void onGiftItemAmountShowed(int index, int amount) {
        if (!isActive) {
            return;
        }
        MutableValueLiveData showingGift = showingGifts.get(index);
        if (showingGift == null) {
            return;
        }
        RoomGiftBean bean = (RoomGiftBean) showingGift.getStoredValue();
        if (bean == null) {
            return;
        }
        bean.setAmountShowed(amount);
    }

    public void onRewardGift(VoiceRoomGiftSentEvent e) {
        // The source gift id is passed as null when the event carries no source gift.
        GiftBaseInfo srcGift = e.getData().getSrcGift();
        onReward(e.getTime(), e.getData().getSender(), e.getData().getReceiver(), e.getData().getGift().getId(), e.getData().getPrice(), e.getData().getAmount(), e.getData().getLottery(), e.getData().getForceBigLottery(), srcGift == null ? null : srcGift.getId());
    }

    public void onRewardGiftAllMic(VoiceRoomGiftSentAllMicEvent e) {
        // All-mic gifts pass no receiver and no source gift, and forceBigLottery is always false.
        onReward(e.getTime(), e.getData().getSender(), null, e.getData().getGift().getId(), e.getData().getPrice(), e.getData().getAmount(), e.getData().getLottery(), false, null);
    }
}
