/*
 * Holds the open user's settings as one UserSettingInfo object, loaded as JSON from that user's
 * MMKV store by open and dropped by close. While no user is open, mData is null: getters return
 * fixed defaults and setters and list edits do nothing. Flag and time setters skip a value equal
 * to the current one. Every change that goes through is written back in full under the id that
 * SelfRepository reports for the local self user. Only the call-notify setter also posts an event
 * on the base event bus.
 */
package com.evdarex.datacenter.proxy;

import com.google.gson.Gson;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.CallNotifyOpenChangedEvent;
import com.evdarex.datacenter.proxy.beans.UserSettingInfo;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.utils.MMKVUtil;

import java.util.Collections;
import java.util.List;

public class UserSettingInfoProxy extends BaseProxy {
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile UserSettingInfoProxy sInstance;

    /**
     * Settings of the opened user; null means no user is open, and every public method checks this
     * first.
     */
    private UserSettingInfo mData;

    private UserSettingInfoProxy() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static UserSettingInfoProxy getInstance() {
        if (sInstance == null) {
            synchronized (UserSettingInfoProxy.class) {
                if (sInstance == null) {
                    sInstance = new UserSettingInfoProxy();
                }
            }
        }
        return sInstance;
    }

    /**
     * An unwritten key yields a fresh UserSettingInfo with the bean's own defaults; otherwise Gson
     * rebuilds the saved object, replacing whatever mData held before.
     */
    private void restore(long uid) {
        String json = MMKVUtil.getUserMMKV(uid).decodeString("data_center_user_extend_info");
        if (json == null) {
            mData = new UserSettingInfo();
        } else {
            mData = new Gson().fromJson(json, UserSettingInfo.class);
        }
    }

    /**
     * Serialises the whole of mData, so each save overwrites every stored setting for uid, not
     * just the field that changed.
     */
    private void save(long uid) {
        MMKVUtil.getUserMMKV(uid).encode("data_center_user_extend_info", new Gson().toJson(mData));
    }

    /**
     * Returns false only when no user is open; otherwise it saves on every call and returns true
     * without consulting what mData did with the words.
     */
    public boolean addCustomQuickWords(String words) {
        if (mData == null){
            return false;
        }
        mData.addCustomQuickWords(words);
        // The save key comes from SelfRepository's local self user, not from the uid given to
        // open; if no self user is found, the edit stays in memory and is not persisted.
        TUser userInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (userInfo != null) {
            save(userInfo.getUserId());
        }
        return true;
    }

    /**
     * Drops the settings without a final save; edits were already saved as they happened, except
     * those made while no local self user was found.
     */
    public void close() {
        mData = null;
    }

    /**
     * Before open this returns Collections.emptyList, which is immutable, so callers must not add
     * to it.
     */
    public List<String> getCustomQuickWords() {
        if (mData == null) {
            return Collections.emptyList();
        }
        return mData.getCustomQuickWords();
    }

    /**
     * 获取上次不显示VIP介绍的时间
     */
    public long getLastNotShowVIPIntroTime() {
        if (mData == null) {
            return 0L;
        }
        return mData.getLastNotShowVIPIntroTime();
    }

    /**
     * 获取最近一次不显示拒绝视频请求时间
     */
    public long getLastNotShowVideoCallRefuseTime() {
        if (mData == null) {
            return 0L;
        }
        return mData.getLastNotShowVideoCallRefuseTime();
    }

    /**
     * 获取上次显示缘分的时间
     */
    public long getLastShowFateTime() {
        if (mData == null) {
            return 0L;
        }
        return mData.getLastShowFateTime();
    }

    /**
     * Like the other time getters, reports 0 while no user is open.
     */
    public long getLastShowSignTime() {
        if (mData == null) {
            return 0L;
        }
        return mData.getLastShowSignTime();
    }

    /**
     * The on/off switches (notifications, sound, vibration, top, fate, recommend, level display)
     * default to true while no user is open, while the shown-once flags default to false.
     */
    public boolean isCallNotifyOpen() {
        if (mData == null) {
            return true;
        }
        return mData.isCallNotifyOpen();
    }

    public boolean isFateOpen() {
        if (mData == null) {
            return true;
        }
        return mData.isFateOpen();
    }

    public boolean isIntimacyGuideShowed() {
        if (mData == null) {
            return false;
        }
        return mData.isIntimacyGuideShowed();
    }

    public boolean isMessageNotifyOpen() {
        if (mData == null) {
            return true;
        }
        return mData.isMessageNotifyOpen();
    }

    public boolean isMessageSoundOpen() {
        if (mData == null) {
            return true;
        }
        return mData.isMessageSoundOpen();
    }

    public boolean isMessageTopOpen() {
        if (mData == null) {
            return true;
        }
        return mData.isMessageTopOpen();
    }

    public boolean isMessageVibrationOpen() {
        if (mData == null) {
            return true;
        }
        return mData.isMessageVibrationOpen();
    }

    public boolean isMomentLikeCommentTipShowed() {
        if (mData == null) {
            return false;
        }
        return mData.isMomentLikeCommentTipShowed();
    }

    public boolean isRecommendOpen() {
        if (mData == null) {
            return true;
        }
        return mData.isRecommendOpen();
    }

    public boolean isShowMyLevel() {
        if (mData == null) {
            return true;
        }
        return mData.isShowMyLevel();
    }

    /**
     * Must be called with the user's id before any setter has an effect; calling it again reloads
     * from storage and discards the current in-memory object.
     */
    public void open(long uid) {
        restore(uid);
    }

    /**
     * Returns mData's own result and writes storage only when something was actually removed, so
     * removing an absent word costs no write.
     */
    public boolean removeCustomQuickWords(String words) {
        if (mData == null) {
            return false;
        }
        boolean removed = mData.removeCustomQuickWords(words);
        if (removed) {
            TUser userInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            if (userInfo != null) {
                save(userInfo.getUserId());
            }
        }
        return removed;
    }

    public void setCallNotifyOpen(boolean isOpen) {
        if (mData == null) {
            return;
        }
        // An unchanged value also suppresses the event, so setCallNotifyOpen(true) while the flag
        // is already true neither saves nor posts.
        if (mData.isCallNotifyOpen() == isOpen) {
            return;
        }
        mData.setCallNotifyOpen(isOpen);
        TUser userInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (userInfo != null) {
            save(userInfo.getUserId());
        }
        // Posted after the save attempt even when no self user was found, so listeners can see a
        // value that was not persisted.
        getEventBus().post(new CallNotifyOpenChangedEvent(isOpen));
    }

    /**
     * Unlike the flag setters, there is no equality check, so passing the same list again still
     * triggers a save.
     */
    public void setCustomQuickWords(List<String> words) {
        if (mData == null) {
            return;
        }
        mData.setCustomQuickWords(words);
        TUser userInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (userInfo != null) {
            save(userInfo.getUserId());
        }
    }

    public void setFateOpen(boolean isOpen) {
        if (mData == null) {
            return;
        }
        if (mData.isFateOpen() == isOpen) {
            return;
        }
        mData.setFateOpen(isOpen);
        TUser userInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (userInfo != null) {
            save(userInfo.getUserId());
        }
    }

    public void setIntimacyGuideShowed(boolean isShowed) {
        if (mData == null) {
            return;
        }
        if (mData.isIntimacyGuideShowed() == isShowed) {
            return;
        }
        mData.setIntimacyGuideShowed(isShowed);
        TUser userInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (userInfo != null) {
            save(userInfo.getUserId());
        }
    }

    /**
     * 设置上次不显示VIP介绍的时间
     */
    public void setLastNotShowVIPIntroTime(long after) {
        if (mData == null) {
            return;
        }
        // Values are compared exactly: writing the same time twice saves once, while any different
        // value, including an earlier one, is stored.
        if (mData.getLastNotShowVIPIntroTime() == after) {
            return;
        }
        mData.setLastNotShowVIPIntroTime(after);
        TUser userInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (userInfo != null) {
            save(userInfo.getUserId());
        }
    }

    /**
     * 设置最近一次不显示拒绝视频请求时间
     */
    public void setLastNotShowVideoCallRefuseTime(long after) {
        if (mData == null) {
            return;
        }
        if (mData.getLastNotShowVideoCallRefuseTime() == after) {
            return;
        }
        mData.setLastNotShowVideoCallRefuseTime(after);
        TUser userInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (userInfo != null) {
            save(userInfo.getUserId());
        }
    }

    /**
     * 设置上次显示缘分的时间
     */
    public void setLastShowFateTime(long after) {
        if (mData == null) {
            return;
        }
        if (mData.getLastShowFateTime() == after) {
            return;
        }
        mData.setLastShowFateTime(after);
        TUser userInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (userInfo != null) {
            save(userInfo.getUserId());
        }
    }

    public void setLastShowSignTime(long after) {
        if (mData == null) {
            return;
        }
        if (mData.getLastShowSignTime() == after) {
            return;
        }
        mData.setLastShowSignTime(after);
        TUser userInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (userInfo != null) {
            save(userInfo.getUserId());
        }
    }

    public void setMessageNotifyOpen(boolean isOpen) {
        if (mData == null) {
            return;
        }
        if (mData.isMessageNotifyOpen() == isOpen) {
            return;
        }
        mData.setMessageNotifyOpen(isOpen);
        TUser userInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (userInfo != null) {
            save(userInfo.getUserId());
        }
    }

    public void setMessageSoundOpen(boolean isOpen) {
        if (mData == null) {
            return;
        }
        if (mData.isMessageSoundOpen() == isOpen) {
            return;
        }
        mData.setMessageSoundOpen(isOpen);
        TUser userInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (userInfo != null) {
            save(userInfo.getUserId());
        }
    }

    public void setMessageTopOpen(boolean isOpen) {
        if (mData == null) {
            return;
        }
        if (mData.isMessageTopOpen() == isOpen) {
            return;
        }
        mData.setMessageTopOpen(isOpen);
        TUser userInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (userInfo != null) {
            save(userInfo.getUserId());
        }
    }

    public void setMessageVibrationOpen(boolean isOpen) {
        if (mData == null) {
            return;
        }
        if (mData.isMessageVibrationOpen() == isOpen) {
            return;
        }
        mData.setMessageVibrationOpen(isOpen);
        TUser userInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (userInfo != null) {
            save(userInfo.getUserId());
        }
    }

    public void setMomentLikeCommentTipShowed(boolean isShowed) {
        if (mData == null) {
            return;
        }
        if (mData.isMomentLikeCommentTipShowed() == isShowed) {
            return;
        }
        mData.setMomentLikeCommentTipShowed(isShowed);
        TUser userInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (userInfo != null) {
            save(userInfo.getUserId());
        }
    }

    public void setRecommendOpen(boolean isOpen) {
        if (mData == null) {
            return;
        }
        if (mData.isRecommendOpen() == isOpen) {
            return;
        }
        mData.setRecommendOpen(isOpen);
        TUser userInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (userInfo != null) {
            save(userInfo.getUserId());
        }
    }

    public void setShowMyLevelOpen(boolean isOpen) {
        if (mData == null) {
            return;
        }
        // Despite the Open suffix in the method name, this reads and writes the bean's showMyLevel
        // flag.
        if (mData.isShowMyLevel() == isOpen) {
            return;
        }
        mData.setShowMyLevel(isOpen);
        TUser userInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (userInfo != null) {
            save(userInfo.getUserId());
        }
    }

}
