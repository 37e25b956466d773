/*
 * Wraps a list of gift log entries. Each LogBean records one gift event: the gift, a count, the
 * sender and receiver users, an id, a time, and two long amounts, income and reward. All members
 * are plain accessors with no computation or validation.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

import java.util.List;

public class VoiceRoomGiftLogsBean {

    /**
     * One gift event. Every field is a primitive or a reference set through its setter, so unset
     * longs read 0 and unset references read null.
     */
    public static class LogBean {

        private ConfigBean.GiftBean gift;
        private long id;
        private long income;
        /**
         * Number of gifts sent in this event, stored separately from the gift definition in gift.
         */
        private int num;
        private TUser receiverInfo;
        private long reward;
        private TUser senderInfo;
        private long time;

        public ConfigBean.GiftBean getGift() {
            return gift;
        }

        public long getId() {
            return id;
        }

        public long getIncome() {
            return income;
        }

        public int getNum() {
            return num;
        }

        public TUser getReceiverInfo() {
            return receiverInfo;
        }

        public long getReward() {
            return reward;
        }

        public TUser getSenderInfo() {
            return senderInfo;
        }

        public long getTime() {
            return time;
        }

        public void setGift(ConfigBean.GiftBean gift) {
            this.gift = gift;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setIncome(long income) {
            this.income = income;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setReceiverInfo(TUser receiverInfo) {
            this.receiverInfo = receiverInfo;
        }

        public void setReward(long reward) {
            this.reward = reward;
        }

        public void setSenderInfo(TUser senderInfo) {
            this.senderInfo = senderInfo;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }

    /**
     * This field is public, so it can be read or replaced directly as well as through getLogs and
     * setLogs.
     */
    public List<LogBean> logs;

    public List<LogBean> getLogs() {
        return logs;
    }

    public void setLogs(List<LogBean> logs) {
        this.logs = logs;
    }
}
