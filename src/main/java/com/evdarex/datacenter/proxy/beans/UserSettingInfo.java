package com.evdarex.datacenter.proxy.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * One user's own settings, stored as JSON per user. The switches start on and the one-time guides
 * and tips start not shown; a key missing from the stored JSON keeps its start value.
 */
public class UserSettingInfo {
    private long lastNotShowVIPIntroTime = 0L;
    private long lastNotShowVideoCallRefuseTime = 0L;
    private long lastShowFateTime = 0L;
    private long lastShowSignTime = 0L;
    private boolean callNotifyOpen = true;
    private boolean fateOpen = true;
    private boolean intimacyGuideShowed = false;
    private boolean messageNotifyOpen = true;
    private boolean messageSoundOpen = true;
    private boolean messageTopOpen = true;
    private boolean messageVibrationOpen = true;
    private boolean momentLikeCommentTipShowed = false;
    private boolean recommendOpen = true;
    private boolean showMyLevel = true;
    /**
     * Quick words the user added, in the order added.
     */
    private List<String> customQuickWords = new ArrayList<>();

    public long getLastNotShowVIPIntroTime() {
        return lastNotShowVIPIntroTime;
    }

    public void setLastNotShowVIPIntroTime(long lastNotShowVIPIntroTime) {
        this.lastNotShowVIPIntroTime = lastNotShowVIPIntroTime;
    }

    public long getLastNotShowVideoCallRefuseTime() {
        return lastNotShowVideoCallRefuseTime;
    }

    public void setLastNotShowVideoCallRefuseTime(long lastNotShowVideoCallRefuseTime) {
        this.lastNotShowVideoCallRefuseTime = lastNotShowVideoCallRefuseTime;
    }

    public long getLastShowFateTime() {
        return lastShowFateTime;
    }

    public void setLastShowFateTime(long lastShowFateTime) {
        this.lastShowFateTime = lastShowFateTime;
    }

    public long getLastShowSignTime() {
        return lastShowSignTime;
    }

    public void setLastShowSignTime(long lastShowSignTime) {
        this.lastShowSignTime = lastShowSignTime;
    }

    public boolean isCallNotifyOpen() {
        return callNotifyOpen;
    }

    public void setCallNotifyOpen(boolean callNotifyOpen) {
        this.callNotifyOpen = callNotifyOpen;
    }

    public boolean isFateOpen() {
        return fateOpen;
    }

    public void setFateOpen(boolean fateOpen) {
        this.fateOpen = fateOpen;
    }

    public boolean isIntimacyGuideShowed() {
        return intimacyGuideShowed;
    }

    public void setIntimacyGuideShowed(boolean intimacyGuideShowed) {
        this.intimacyGuideShowed = intimacyGuideShowed;
    }

    public boolean isMessageNotifyOpen() {
        return messageNotifyOpen;
    }

    public void setMessageNotifyOpen(boolean messageNotifyOpen) {
        this.messageNotifyOpen = messageNotifyOpen;
    }

    public boolean isMessageSoundOpen() {
        return messageSoundOpen;
    }

    public void setMessageSoundOpen(boolean messageSoundOpen) {
        this.messageSoundOpen = messageSoundOpen;
    }

    public boolean isMessageTopOpen() {
        return messageTopOpen;
    }

    public void setMessageTopOpen(boolean messageTopOpen) {
        this.messageTopOpen = messageTopOpen;
    }

    public boolean isMessageVibrationOpen() {
        return messageVibrationOpen;
    }

    public void setMessageVibrationOpen(boolean messageVibrationOpen) {
        this.messageVibrationOpen = messageVibrationOpen;
    }

    public boolean isMomentLikeCommentTipShowed() {
        return momentLikeCommentTipShowed;
    }

    public void setMomentLikeCommentTipShowed(boolean momentLikeCommentTipShowed) {
        this.momentLikeCommentTipShowed = momentLikeCommentTipShowed;
    }

    public boolean isRecommendOpen() {
        return recommendOpen;
    }

    public void setRecommendOpen(boolean recommendOpen) {
        this.recommendOpen = recommendOpen;
    }

    public boolean isShowMyLevel() {
        return showMyLevel;
    }

    public void setShowMyLevel(boolean showMyLevel) {
        this.showMyLevel = showMyLevel;
    }

    public List<String> getCustomQuickWords() {
        return customQuickWords;
    }

    public void setCustomQuickWords(List<String> customQuickWords) {
        this.customQuickWords = customQuickWords == null ? new ArrayList<>() : new ArrayList<>(customQuickWords);
    }

    public void addCustomQuickWords(String words) {
        if (customQuickWords == null) {
            customQuickWords = new ArrayList<>();
        }
        customQuickWords.add(words);
    }

    /**
     * Removes the first entry equal to words and tells whether there was one.
     */
    public boolean removeCustomQuickWords(String words) {
        return customQuickWords != null && customQuickWords.remove(words);
    }
}
