/*
 * Announcement of an egg reward, carrying the user, the room and a list of rewards, each pairing a
 * gift from config with an amount; the type is fixed to TYPE_EGG_REWARD.
 */
package com.evdarex.sliao.manager.announce;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.notify.base.VoiceRoomBaseInfo;

import java.util.List;

public class EggRewardAnnouncement extends BaseAnnouncement {
    private TUser user;
    private VoiceRoomBaseInfo room;
    /**
     * Stored as passed, not copied; AnnouncementManager builds it only after every reward's gift
     * has resolved.
     */
    private List<Reward> rewards;

    public EggRewardAnnouncement(TUser user
            , VoiceRoomBaseInfo room
            , List<Reward> rewards
            , long priority) {
        super(TYPE_EGG_REWARD, priority);
        this.user = user;
        this.room = room;
        this.rewards = rewards;
    }

    public List<Reward> getRewards() {
        return rewards;
    }

    public VoiceRoomBaseInfo getRoom() {
        return room;
    }

    public TUser getUser() {
        return user;
    }

    /**
     * Mutable holder filled through its setters; until they are called, the gift is null and the
     * amount is 0.
     */
    public static class Reward {
        private ConfigBean.GiftBean gift;
        private int amount;

        public int getAmount() {
            return amount;
        }

        public ConfigBean.GiftBean getGift() {
            return gift;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public void setGift(ConfigBean.GiftBean gift) {
            this.gift = gift;
        }
    }
}
