/*
 * Holds a received-packet record: sender, text, gift and count, plus one ReceiverBean per entry in
 * receivers. Each ReceiverBean carries a user, a long time, a count and an optional punishRank.
 * Unlike AdventurePacketInfoBean it has no parcel code.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

public class AdventurePacketReceiveInfoBean {
    private TUser sender;
    private String desc;
    /**
     * The gift type comes from PacketReceiveInfoBean in this package, not from PacketInfoBean.
     */
    private PacketReceiveInfoBean.GiftBean gift;
    private int num;
    private List<ReceiverBean> receivers;

    public TUser getSender() {
        return sender;
    }

    public void setSender(TUser sender) {
        this.sender = sender;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public PacketReceiveInfoBean.GiftBean getGift() {
        return gift;
    }

    public void setGift(PacketReceiveInfoBean.GiftBean gift) {
        this.gift = gift;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * Returns the stored list itself, not a copy; it is null until setReceivers runs.
     */
    public List<ReceiverBean> getReceivers() {
        return receivers;
    }

    public void setReceivers(List<ReceiverBean> receivers) {
        this.receivers = receivers;
    }

    public static class ReceiverBean {
        private TUser user;
        private long time;
        private int num;
        /**
         * Boxed Integer, so an absent rank stays null instead of becoming 0; unboxing it without a
         * null check throws.
         */
        private Integer punishRank;

        public TUser getUser() {
            return user;
        }

        public void setUser(TUser user) {
            this.user = user;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public Integer getPunishRank() {
            return punishRank;
        }

        public void setPunishRank(Integer punishRank) {
            this.punishRank = punishRank;
        }
    }
}
